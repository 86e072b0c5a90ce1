/*
 * Stand-in for AMap 2D's MapView: NOT the real SDK. No map tiles and no map service: a plain View
 * that draws the AMap's polylines and markers on a light, gridded background. The camera's target
 * is the centre of the view; its zoom sets the scale, zoomed out as far as needed to keep every
 * line and marker inside the view. A tap is turned back into a LatLng for the OnMapClickListener.
 * onSaveInstanceState/onCreate keep the camera across a re-creation.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends View {

    private static final String STATE_CAMERA = "com.amap.api.maps2d.MapView.camera";
    private static final int BACKGROUND = Color.rgb(242, 239, 233);
    private static final int GRID = Color.rgb(224, 220, 211);

    private final AMap map;
    private final float density;
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, Bitmap> icons = new HashMap<>();
    private float downX;
    private float downY;
    private float tapX = Float.NaN;
    private float tapY = Float.NaN;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new AMap(this);
        density = context.getResources().getDisplayMetrics().density;
        gridPaint.setColor(GRID);
        gridPaint.setStrokeWidth(Math.max(1f, density));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        labelBoxPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null && camera.length == 5) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3], (float) camera[4])));
        }
    }

    public AMap getMap() {
        return map;
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{p.target.latitude, p.target.longitude, p.zoom, p.tilt, p.bearing});
    }

    /** Nothing runs in the background here (no tiles, no location), so resuming only redraws. */
    public void onResume() {
        invalidate();
    }

    /** Nothing runs in the background here, so there is nothing to pause. */
    public void onPause() {
    }

    /**
     * Only the marker and polyline lists and the icon cache are dropped, while the real map view
     * releases its map resources here.
     */
    public void onDestroy() {
        map.clear();
        icons.clear();
    }

    // ---- projection: the camera target at the centre, degrees per pixel from the zoom ----

    private double degPerPx;
    private double cosLat;

    /**
     * Every polyline point and marker with a position widens degPerPx until it fits inside the
     * margins, so the drawing can show less zoom than the camera holds; the real map draws exactly
     * the camera's zoom and lets content fall off screen.
     */
    private void updateProjection() {
        CameraPosition camera = map.getCameraPosition();
        float zoom = Math.max(3f, Math.min(20f, camera.zoom));
        cosLat = Math.max(0.05, Math.cos(Math.toRadians(camera.target.latitude)));
        degPerPx = 360.0 / (256.0 * Math.pow(2, zoom) * density);
        float halfW = Math.max(1f, getWidth() / 2f - 32 * density);
        float halfH = Math.max(1f, getHeight() / 2f - 48 * density);
        for (Polyline line : map.getPolylines()) {
            for (LatLng p : line.getPoints()) {
                fit(p, camera.target, halfW, halfH);
            }
        }
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() != null) {
                fit(marker.getPosition(), camera.target, halfW, halfH);
            }
        }
    }

    private void fit(LatLng p, LatLng centre, float halfW, float halfH) {
        if (Double.isNaN(p.latitude) || Double.isNaN(p.longitude)) {
            return;
        }
        degPerPx = Math.max(degPerPx, Math.abs(p.longitude - centre.longitude) / halfW);
        degPerPx = Math.max(degPerPx, Math.abs(p.latitude - centre.latitude) / (cosLat * halfH));
    }

    private float toX(LatLng p) {
        return (float) (getWidth() / 2f + (p.longitude - map.getCameraPosition().target.longitude) / degPerPx);
    }

    private float toY(LatLng p) {
        return (float) (getHeight() / 2f - (p.latitude - map.getCameraPosition().target.latitude) / (degPerPx * cosLat));
    }

    private LatLng fromScreen(float x, float y) {
        updateProjection();
        LatLng centre = map.getCameraPosition().target;
        return new LatLng(centre.latitude - (y - getHeight() / 2f) * degPerPx * cosLat,
                centre.longitude + (x - getWidth() / 2f) * degPerPx);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        float step = 64 * density;
        for (float x = step; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = step; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        updateProjection();
        for (Polyline line : map.getPolylines()) {
            drawLine(canvas, line);
        }
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() != null) {
                drawMarker(canvas, marker);
            }
        }
    }

    private void drawLine(Canvas canvas, Polyline line) {
        List<LatLng> points = line.getPoints();
        if (points.isEmpty()) {
            return;
        }
        linePaint.setColor(line.getColor());
        linePaint.setStrokeWidth(Math.max(1f, line.getWidth()));
        linePaint.setPathEffect(line.isDottedLine()
                ? new DashPathEffect(new float[]{line.getWidth() * 2, line.getWidth() * 2}, 0) : null);
        Path path = new Path();
        path.moveTo(toX(points.get(0)), toY(points.get(0)));
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(toX(points.get(i)), toY(points.get(i)));
        }
        if (points.size() == 1) {
            path.lineTo(toX(points.get(0)) + 0.1f, toY(points.get(0)));
        }
        canvas.drawPath(path, linePaint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        float x = toX(marker.getPosition());
        float y = toY(marker.getPosition());
        Bitmap icon = icon(marker.getIcon());
        float top;
        if (icon != null) {
            float maxSide = 40 * density;
            float scale = Math.min(1f, maxSide / Math.max(icon.getWidth(), icon.getHeight()));
            float w = icon.getWidth() * scale;
            float h = icon.getHeight() * scale;
            float left = x - marker.getAnchorU() * w;
            top = y - marker.getAnchorV() * h;
            canvas.drawBitmap(icon, null, new RectF(left, top, left + w, top + h), null);
        } else {
            float r = 8 * density;
            float cy = y - marker.getAnchorV() * 2 * r + r;
            pinPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, r + 2 * density, pinPaint);
            pinPaint.setColor(Color.rgb(230, 60, 50));
            canvas.drawCircle(x, cy, r, pinPaint);
            top = cy - r;
        }
        String label = marker.getSnippet() != null && !marker.getSnippet().isEmpty()
                ? marker.getSnippet() : marker.getTitle();
        if (label != null && !label.isEmpty()) {
            float pad = 4 * density;
            float textW = labelPaint.measureText(label);
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            float boxBottom = top - pad;
            float boxTop = boxBottom - (fm.descent - fm.ascent) - 2 * pad;
            RectF box = new RectF(x - textW / 2 - pad, boxTop, x + textW / 2 + pad, boxBottom);
            canvas.drawRoundRect(box, pad, pad, labelBoxPaint);
            canvas.drawText(label, x - textW / 2, boxBottom - pad - fm.descent, labelPaint);
        }
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Integer id = descriptor.getResourceId();
        if (!icons.containsKey(id)) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), id);
            } catch (RuntimeException e) {
                // an unknown or undecodable resource falls back to the default pin
            }
            icons.put(id, bitmap);
        }
        return icons.get(id);
    }

    // ---- taps ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled: drags never move the camera, while the real map view pans and
        // zooms on drag and pinch gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    tapX = event.getX();
                    tapY = event.getY();
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** Tells the OnMapClickListener where the map was tapped (the centre when not by touch). */
    @Override
    public boolean performClick() {
        super.performClick();
        float x = Float.isNaN(tapX) ? getWidth() / 2f : tapX;
        float y = Float.isNaN(tapY) ? getHeight() / 2f : tapY;
        tapX = Float.NaN;
        tapY = Float.NaN;
        AMap.OnMapClickListener listener = map.getOnMapClickListener();
        if (listener != null) {
            listener.onMapClick(fromScreen(x, y));
        }
        return true;
    }
}
