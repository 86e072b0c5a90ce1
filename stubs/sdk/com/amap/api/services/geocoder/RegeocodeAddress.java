/*
 * Stand-in for AMap search's RegeocodeAddress: NOT the real SDK. The address found for a point;
 * the stand-in only has the formatted address.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
