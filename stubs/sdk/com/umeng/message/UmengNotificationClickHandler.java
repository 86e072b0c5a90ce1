/*
 * Stand-in for Umeng push's UmengNotificationClickHandler: NOT the real SDK. Called when a push
 * notification is clicked (PushAgent.clickNotification): handleMessage looks at the message's
 * after_open, hands "go_custom" messages to dealWithCustomAction (does nothing unless overridden)
 * and opens the app (launchApp) for everything else.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        // go_url and go_activity also just open the app here, unlike Umeng, which opens the URL or
        // activity for them.
        if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    /** Opens the app's launcher screen (or brings its task to the front). */
    public void launchApp(Context context, UMessage msg) {
        String pkg = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
