/*
 * Keeps simple settings in one private SharedPreferences file. The no-argument overload reaches
 * that file through BaseApplication's context.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;

/**
 * 本地配置：一个SharedPreferences文件，键见SharePreTag
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "xinxiaoyuan_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferences() {
        // Needs BaseApplication to have a context; if it returns null, getSharedPreferences is
        // called on null and throws.
        return getPreferences(BaseApplication.getContext());
    }

    /**
     * An unset key gives "".
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getString in
        // this process at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * 清除所有保存的配置
     */
    public static void cleanAllSharedPreference(Context context) {
        // Removes every key in the file, not only some of them; the change is applied
        // asynchronously, like the setters.
        getPreferences(context).edit().clear().apply();
    }
}
