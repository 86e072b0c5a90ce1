/*
 * Reads strings, colours, drawables and the screen size through the application context, falling
 * back to a context stored by updateContext. Every getter goes through getContext and throws
 * NullPointerException when neither context is available.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * 读取资源：字符串、颜色、图片和屏幕尺寸
 */
public class ResUtils {

    /**
     * Set by updateContext; used only when the application context is not there.
     */
    private static WeakReference<Context> contextRef;

    public static void updateContext(Context context) {
        // A null context clears the fallback. The weak reference lets an activity passed here be
        // garbage collected.
        contextRef = context == null ? null : new WeakReference<>(context);
    }

    private static Context getContext() {
        Context context = BaseApplication.getContext();
        // The application context always wins; the stored context is used only when
        // BaseApplication returns none.
        if (context == null && contextRef != null) {
            context = contextRef.get();
        }
        return context;
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenWH() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Values come from the current display metrics, so width and height swap after rotation;
        // for example, {1080, 1920} in portrait becomes {1920, 1080} in landscape.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
