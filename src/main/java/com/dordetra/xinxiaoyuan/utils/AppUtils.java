/*
 * Reads facts about the running app from the system: the current process name and the app's
 * package info.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /**
     * Name of the process this code runs in (the package name for the main process), or null.
     */
    public static String getProcessName(Context context) {
        // Matches this process's pid against the running-process list. When the list is null or
        // leaves this process out, API 28+ falls back to Application.getProcessName and older
        // systems give null.
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * The app's own package info (package name, version), or null if it cannot be read.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic fields only, such as versionName and versionCode, which
            // are what CrashHandler reads.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
