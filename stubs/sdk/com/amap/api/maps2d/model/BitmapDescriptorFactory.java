/*
 * Stand-in for AMap 2D's BitmapDescriptorFactory: NOT the real SDK. Makes marker icons from
 * drawable resources.
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
