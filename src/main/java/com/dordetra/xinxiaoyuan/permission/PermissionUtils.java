/*
 * Static helpers for Android runtime permissions: checking whether one or several PermissionEnum
 * values are held, building or launching the app-details settings screen for a package, and
 * requesting permissions from an Activity or a support Fragment. Checks and requests act only on
 * API level 23 (M) and later; below that, isGranted reports true and askPermission does nothing.
 */
package com.dordetra.xinxiaoyuan.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v13.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    
    public static boolean isGranted(Context context, PermissionEnum permission) {
        // Before M, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Relies on PermissionEnum.toString() giving the Android permission string.
        return ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }
    
    public static boolean isGranted(Context context, PermissionEnum... permission) {
        // Stops at the first missing permission; with no arguments the loop is skipped and the
        // result is true.
        for (PermissionEnum permissionEnum : permission) {
            if (!isGranted(context, permissionEnum)) {
                return false;
            }
        }
        return true;
    }
    
    public static Intent openApplicationSettings(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen uses the "package:" URI to pick which app's details page to open.
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }
    
    public static void openApplicationSettings(Context context, String packageName) {
        context.startActivity(openApplicationSettings(packageName));
    }
    
    // 请求开启权限
    public static void askPermission(Context context, String[] permissions, int requuestcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            // The context must be an Activity because it is cast; the answer comes back to that
            // Activity's onRequestPermissionsResult with requuestcode.
            Activity activity = (Activity) context;
            ActivityCompat.requestPermissions(activity, permissions, requuestcode);
        }
    }
    
    public static void askPermission(Fragment fragment, String[] permissions, int requuestcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fragment != null) {
            // Here the answer comes back to the Fragment's own onRequestPermissionsResult.
            fragment.requestPermissions(permissions, requuestcode);
        }
    }
    
}
