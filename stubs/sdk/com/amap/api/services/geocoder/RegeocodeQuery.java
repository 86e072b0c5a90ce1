/*
 * Stand-in for AMap search's RegeocodeQuery: NOT the real SDK. A reverse-geocoding request for a
 * point; the stand-in needs neither the search radius nor the coordinate system.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
