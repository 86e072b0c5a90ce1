/*
 * Stand-in for AMap 2D's Polyline: NOT the real SDK. A line placed by AMap.addPolyline.
 */
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean dottedLine;

    /** Made by AMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        // Points are copied and fixed here; the SDK's Polyline can change them through setPoints.
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
        this.dottedLine = options.isDottedLine();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }
}
