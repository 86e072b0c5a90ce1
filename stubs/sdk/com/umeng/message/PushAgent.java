/*
 * Stand-in for Umeng push's PushAgent: NOT the real SDK. There is no push service: register()
 * hands back a device token made locally (44 hex characters from a SHA-256 of the package name and
 * the device's ANDROID_ID, so one device keeps one token), on the main thread.
 *
 * Test hooks (play the push service; call them on the main thread):
 *   deliver(UMessage)           - a message arrives: a "custom" message goes to the message
 *                                 handler's dealWithCustomMessage; any other goes to its
 *                                 getNotification and the notification is posted; returns it.
 *   clickNotification(UMessage) - the user clicks that message's notification: the click
 *                                 handler's handleMessage runs.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushAgent {

    private static final String TAG = "PushAgent(stand-in)";
    private static final int TOKEN_LENGTH = 44;

    private static PushAgent sInstance;

    private final Context appContext;
    private boolean debugMode = true;
    private String registrationId = "";
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int nextNotificationId = 1;

    private PushAgent(Context appContext) {
        this.appContext = appContext;
    }

    /** One agent per application; a new Application (e.g. a new test) gets a new agent. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void register(final IUmengRegisterCallback callback) {
        final String token;
        try {
            token = makeDeviceToken();
        } catch (NoSuchAlgorithmException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure("-1", "SHA-256 unavailable");
                    }
                }
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registrationId = token;
                log("registered, device token " + token);
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** The device token once register has answered, "" before. */
    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler != null ? handler : new UmengMessageHandler();
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler != null ? handler : new UmengNotificationClickHandler();
    }

    /**
     * Test hook: a push message arrives. Custom messages go to dealWithCustomMessage and null is
     * returned; others are turned into a Notification by getNotification, which is posted to the
     * NotificationManager (a tap on it opens the app) and returned.
     */
    public Notification deliver(UMessage msg) {
        log("message arrived " + msg);
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            messageHandler.dealWithCustomMessage(appContext, msg);
            return null;
        }
        Notification notification = messageHandler.getNotification(appContext, msg);
        if (notification == null) {
            return null;
        }
        if (notification.contentIntent == null) {
            Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            if (launch != null) {
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                notification.contentIntent = PendingIntent.getActivity(appContext, 0, launch, flags);
            }
        }
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(TAG, nextNotificationId++, notification);
        }
        return notification;
    }

    /** Test hook: the user clicks the notification of this message. */
    public void clickNotification(UMessage msg) {
        log("notification clicked " + msg);
        clickHandler.handleMessage(appContext, msg);
    }

    private String makeDeviceToken() throws NoSuchAlgorithmException {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            log("no ANDROID_ID: " + e);
        }
        String seed = appContext.getPackageName() + "|" + (androidId == null ? "" : androidId);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.substring(0, TOKEN_LENGTH);
    }

    private void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
