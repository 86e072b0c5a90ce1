/*
 * Reports whether the device has a connected network.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;

public class NetUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isInternetConnection(Context context) {
        if (context == null) {
            // A null context falls back to the application's. If that is missing too, the answer
            // is false rather than an exception.
            context = BaseApplication.getContext();
        }
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, and isConnected rejects
        // one that is still connecting.
        return info != null && info.isConnected();
    }
}
