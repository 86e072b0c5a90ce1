/*
 * Shows short toasts through the application context.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;

public class ToastUtils {

    /**
     * Shows msg briefly; an empty message shows nothing.
     */
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context lets callers without an activity show a toast. Toast.makeText
        // needs a thread with a Looper, so calls belong on the main thread.
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
