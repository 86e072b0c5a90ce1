/*
 * GridView that always measures at the full height of all its rows, and marks the measure pass in
 * isOnMeasure until the next layout begins.
 */
package com.dordetra.xinxiaoyuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部高度的 GridView，放在可滚动的页面里使用。
 * isOnMeasure 在测量期间为 true，适配器可据此跳过测量时的 getView 绘制工作。
 */
public class CustomGridView extends GridView {

    /**
     * Public flag that is true from onMeasure until the following onLayout, so an adapter can
     * check it inside getView.
     */
    public boolean isOnMeasure;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
        // With AT_MOST and such a large size, the grid measures every row instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
