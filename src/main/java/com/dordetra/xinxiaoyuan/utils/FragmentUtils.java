/*
 * Swaps the fragment shown in a container.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /**
     * Puts fragment into the container containerId, replacing what it held.
     */
    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment) {
        // commit only schedules the transaction. It throws IllegalStateException if the activity
        // has already saved its state.
        manager.beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }
}
