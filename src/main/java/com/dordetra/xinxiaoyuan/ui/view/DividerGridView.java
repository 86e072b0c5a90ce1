/*
 * Item decoration for a RecyclerView grid that leaves a gap on the right and bottom of each cell
 * and paints that gap. The last column gets no right gap and the last row gets no bottom gap. The
 * pixel size and color are resolved lazily from the RecyclerView's context by loadResources, which
 * both getItemOffsets and onDraw call first.
 */
package com.dordetra.xinxiaoyuan.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格 RecyclerView 的分割线：每个格子右边和下边留出 dimenRes 的宽度，用 colorRes 的颜色填充。
 * 资源在第一次布局时从 RecyclerView 的 Context 读取。
 */
public class DividerGridView extends RecyclerView.ItemDecoration {

    private final int dimenRes;
    private final int colorRes;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of -1 means the resources are not loaded yet. After the first loadResources call it
     * holds the real pixel size, which can be 0.
     */
    private int size = -1;

    public DividerGridView(int dimenRes, int colorRes) {
        this.dimenRes = dimenRes;
        this.colorRes = colorRes;
        paint.setStyle(Paint.Style.FILL);
    }

    private void loadResources(RecyclerView parent) {
        if (size < 0) {
            size = parent.getContext().getResources().getDimensionPixelSize(dimenRes);
            paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        // Any layout manager that is not a GridLayoutManager is treated as a single column, so
        // every item counts as the last column and gets no right gap.
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        loadResources(parent);
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // Example with spanCount 3 and itemCount 7: positions 2 and 5 are in the last column,
        // lastRowStart = 7 - 1 = 6, so only position 6 is in the last row. With itemCount 6,
        // lastRowStart is 3.
        boolean lastColumn = position >= 0 && (position + 1) % spanCount == 0;
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        boolean lastRow = position >= lastRowStart;
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        loadResources(parent);
        // Nothing is drawn when the gap is zero or the color is fully transparent.
        if (size == 0 || paint.getAlpha() == 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下边
            int left = child.getLeft() - lp.leftMargin;
            // The bottom line is extended by size to the right, so it also fills the corner where
            // it meets the right-hand line.
            int right = child.getRight() + lp.rightMargin + size;
            int top = child.getBottom() + lp.bottomMargin;
            c.drawRect(left, top, right, top + size, paint);
            // 右边
            int vLeft = child.getRight() + lp.rightMargin;
            int vTop = child.getTop() - lp.topMargin;
            int vBottom = child.getBottom() + lp.bottomMargin;
            c.drawRect(vLeft, vTop, vLeft + size, vBottom, paint);
        }
    }
}
