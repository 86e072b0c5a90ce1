/*
 * Draws the image into an offscreen layer, then erases everything outside a circle fitted to the
 * padded content area, so any drawable ends up round. The circle path is rebuilt only when the
 * size changes, and every onDraw reuses it.
 */
package com.dordetra.xinxiaoyuan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）。图片照常绘制，再把圆以外的部分擦成透明，所以任何 Drawable
 * （包括 Glide 的占位图和渐变动画）都能显示成圆形。未在布局里指定 scaleType 时默认 centerCrop。
 */
public class CircleImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A scaleType set in the layout is kept. Only a view without that attribute, or one
        // created in code, is switched to center crop.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        // DST_OUT clears the layer's pixels wherever the mask paint draws. The inverse fill type
        // makes drawing the circle path cover everything outside the circle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outside.reset();
        float contentW = w - getPaddingLeft() - getPaddingRight();
        float contentH = h - getPaddingTop() - getPaddingBottom();
        // The radius fits the content box. For example, a 100x80 view with 10 px padding on every
        // side has 80x60 of content, a radius of 30 and a center at (50, 40).
        float radius = Math.min(contentW, contentH) / 2f;
        outside.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
                Math.max(radius, 0f), Path.Direction.CW);
        // reset() also restores the default fill type, so the inverse fill has to be set again
        // after each rebuild.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The separate layer makes DST_OUT erase only the image drawn into it, not whatever the
        // window has already drawn behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(layer);
    }
}
