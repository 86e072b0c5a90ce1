/*
 * Stand-in for AMap 2D's Marker: NOT the real SDK. A marker placed by AMap.addMarker; changing its
 * snippet or icon redraws the map view that shows it.
 */
package com.amap.api.maps2d.model;

import android.view.View;

public final class Marker {

    private final LatLng position;
    private final float anchorU;
    private final float anchorV;
    private final boolean draggable;
    private final String title;
    private String snippet;
    private BitmapDescriptor icon;
    private final View owner;

    /** Made by AMap.addMarker; owner is the map view to redraw on changes (may be null). */
    public Marker(MarkerOptions options, View owner) {
        this.position = options.getPosition();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.draggable = options.isDraggable();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        redraw();
    }

    /** The icon, or null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    private void redraw() {
        if (owner != null) {
            owner.postInvalidate();
        }
    }
}
