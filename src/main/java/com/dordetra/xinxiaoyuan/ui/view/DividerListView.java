/*
 * Item decoration for a LinearLayoutManager list that leaves size pixels after every item and
 * fills that space with one color. It draws horizontal lines for a vertical list and vertical
 * lines for a horizontal list.
 */
package com.dordetra.xinxiaoyuan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性 RecyclerView 的分割线：每个条目后面留出 size 像素，并用 colorRes 的颜色填充。
 * orientation 为 LinearLayoutManager.VERTICAL 时是横线，HORIZONTAL 时是竖线。
 */
public class DividerListView extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerListView(Context context, int orientation, int size, int colorRes) {
        // Any other orientation value is rejected here, so the two branches below cover every
        // case.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation 只能是 VERTICAL 或 HORIZONTAL");
        }
        this.orientation = orientation;
        this.size = size;
        // The color is resolved once from the given context. The decoration keeps only the Paint
        // and not the context.
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, including the last one, so a line is also drawn after the
            // final item.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Lines span the parent's inner width between its paddings, not just the item's width.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adding translationY makes the line follow an item while it moves during an
                // animation.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + size, paint);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adding translationX makes the line follow the item's horizontal offset during
                // animations.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + size, bottom, paint);
            }
        }
    }
}
