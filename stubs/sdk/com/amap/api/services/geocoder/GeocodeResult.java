/*
 * Stand-in for AMap search's GeocodeResult: NOT the real SDK. Only here because
 * OnGeocodeSearchListener.onGeocodeSearched names it; the stand-in does no forward geocoding
 * (address to point) and never makes one.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {

    private GeocodeResult() {
    }
}
