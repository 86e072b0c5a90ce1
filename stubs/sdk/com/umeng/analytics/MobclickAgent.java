/*
 * Stand-in for Umeng analytics' MobclickAgent: NOT the real SDK. There is no analytics service
 * here: page sessions are not recorded or sent anywhere; each call only says so in the debug log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent(stand-in)";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + name(context) + ": not recorded (no analytics service)");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + name(context) + ": not recorded (no analytics service)");
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
