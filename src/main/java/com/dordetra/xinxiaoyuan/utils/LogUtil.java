/*
 * Debug logging with a fallback tag.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static final String DEFAULT_TAG = "xinxiaoyuan";

    /**
     * An empty tag logs under the app's tag.
     */
    public static void d(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
    }
}
