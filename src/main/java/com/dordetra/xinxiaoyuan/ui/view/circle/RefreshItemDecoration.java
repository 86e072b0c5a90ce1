/*
 * getItemOffsets reserves size pixels after each item (at the right edge when horizontal, at the
 * bottom otherwise), and onDraw fills exactly that gap with a rectangle of the same thickness. The
 * two methods must agree on orientation and on which item is last. isLast is shared by both and
 * treats the final adapter position as the footer, so the footer gets neither space nor a line.
 */
package com.dordetra.xinxiaoyuan.ui.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordetra.xinxiaoyuan.R;

/**
 * 朋友圈列表（带"加载更多"脚布局）的分割线：条目之间画一条 1px 的线，最后一项（脚布局）后面不画。
 */
public class RefreshItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public RefreshItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Half a dp rounded, never below 1: at density 3, round(1.5) = 2 px; at density 1 or 1.5
        // it is 1 px.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(ContextCompat.getColor(context, R.color.v_divider));
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // Also true when there is no adapter or the view has no adapter position, so such children
        // get no offset and no line.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Children of a RecyclerView carry RecyclerView.LayoutParams, so the cast holds.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Starts just past the child's right margin, where the decoration inset begins, so
                // the line fills the gap getItemOffsets added.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                // Same as the horizontal case, placed below the bottom margin and spanning the
                // width inside the parent's padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }
}
