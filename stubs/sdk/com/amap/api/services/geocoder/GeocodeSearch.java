/*
 * Stand-in for AMap search's GeocodeSearch: NOT the real SDK. No geocoding service: reverse
 * geocoding (getFromLocationAsyn) answers on the main thread, after the caller returns, with code
 * 1000 and an address made from the coordinates, e.g. "北纬22.5431°, 东经114.0579°". A missing or
 * invalid point (NaN, latitude outside [-90, 90], longitude outside [-180, 180]) answers code
 * 1901 (invalid parameters) with a null result.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

    /** The answer code of a successful search. */
    public static final int CODE_SUCCESS = 1000;
    /** The answer code of a search with invalid parameters. */
    public static final int CODE_INVALID_PARAMS = 1901;

    private OnGeocodeSearchListener listener;

    /** The context is not needed by the stand-in and is not kept. */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The stub sends no query to the AMap search service and never fails for network reasons; the
     * real call looks up an actual address online.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                LatLonPoint point = query == null ? null : query.getPoint();
                if (!isValid(point)) {
                    target.onRegeocodeSearched(null, CODE_INVALID_PARAMS);
                    return;
                }
                RegeocodeAddress address = new RegeocodeAddress(describe(point));
                target.onRegeocodeSearched(new RegeocodeResult(address), CODE_SUCCESS);
            }
        });
    }

    private static boolean isValid(LatLonPoint p) {
        return p != null
                && !Double.isNaN(p.getLatitude()) && !Double.isNaN(p.getLongitude())
                && p.getLatitude() >= -90 && p.getLatitude() <= 90
                && p.getLongitude() >= -180 && p.getLongitude() <= 180;
    }

    private static String describe(LatLonPoint p) {
        double lat = p.getLatitude();
        double lng = p.getLongitude();
        return String.format(Locale.US, "%s%.4f°, %s%.4f°",
                lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
                lng >= 0 ? "东经" : "西经", Math.abs(lng));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
