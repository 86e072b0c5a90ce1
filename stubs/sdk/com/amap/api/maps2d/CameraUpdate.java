/*
 * Stand-in for AMap 2D's CameraUpdate: NOT the real SDK. A camera move for AMap.moveCamera, made
 * by CameraUpdateFactory.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition getPosition() {
        return position;
    }
}
