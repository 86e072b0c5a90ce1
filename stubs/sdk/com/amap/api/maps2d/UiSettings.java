/*
 * Stand-in for AMap 2D's UiSettings: NOT the real SDK. The stand-in map draws no controls; it
 * only keeps the setting the app makes.
 */
package com.amap.api.maps2d;

public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
