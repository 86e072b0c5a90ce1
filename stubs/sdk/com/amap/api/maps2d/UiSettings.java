/*
 * Stand-in for AMap 2D's UiSettings: NOT the real SDK. The stand-in map draws no controls, so the
 * setting the app makes changes nothing.
 */
package com.amap.api.maps2d;

public final class UiSettings {

    UiSettings() {
    }

    /**
     * The setting is ignored in this stub, while the real map shows or hides its zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
