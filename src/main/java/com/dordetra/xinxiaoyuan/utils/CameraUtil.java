/*
 * Probes the camera by opening it and releasing it at once.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.hardware.Camera;

public class CameraUtil {

    /**
     * 摄像头能否打开：没有权限、没有摄像头或被占用时为false
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open() may return null when there is no back camera, or throw when access is
            // denied or the camera is busy; both cases give false. finally releases an opened
            // camera so the probe does not block later users.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
