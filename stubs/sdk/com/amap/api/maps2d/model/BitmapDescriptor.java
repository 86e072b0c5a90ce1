/*
 * Stand-in for AMap 2D's BitmapDescriptor: NOT the real SDK. Names a marker icon by its drawable
 * resource id; the stand-in MapView decodes it when drawing.
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    /**
     * Keeps only a resource id, where the real descriptor holds a bitmap.
     */
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resourceId == resourceId;
    }

    @Override
    public int hashCode() {
        return resourceId;
    }
}
