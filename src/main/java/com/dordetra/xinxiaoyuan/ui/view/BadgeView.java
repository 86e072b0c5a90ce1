/*
 * Builds a small white text badge and, when a target is given, puts a FrameLayout in the target's
 * place so the badge can sit over it. Position and margin are kept in two fields, and
 * applyPosition turns them into FrameLayout gravity and margins after every change. Because of
 * this, the setters work both before and after the badge is attached. show and hide only toggle
 * visibility, and the badge keeps its place in the view tree.
 */
package com.dordetra.xinxiaoyuan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;

/**
 * 显示在目标控件上的小标记（例如"新版本"）。构造时把目标控件从它的父布局里取出，
 * 换成一个同样布局参数的 FrameLayout，目标和标记都放进这个 FrameLayout，标记叠在目标上。
 * 目标必须已经在一个父布局里。标记开始时是隐藏的，show() 才显示。
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Density converts dp to pixels. At density 2.0 the margin is 10 px, the horizontal
        // padding is 12 px and the vertical padding is 2 px.
        badgeMargin = (int) (5 * density);
        int padH = (int) (6 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.v_badge_bg);
        setVisibility(View.GONE);
        // The position is applied once in the constructor, so the badge already has FrameLayout
        // params even if it is never attached.
        applyPosition();
        if (target != null) {
            attachTo(context, target);
        }
    }

    private void attachTo(Context context, View target) {
        ViewParent parent = target.getParent();
        // A target without a ViewGroup parent is left untouched, and the badge stays detached and
        // cannot be seen.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // The index and layout params are read before the target is removed, so the container
        // takes exactly the target's slot and size rules.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();

        FrameLayout container = new FrameLayout(context);
        // The target must leave its old parent before it is added to the container, because a view
        // can have only one parent. addView throws if the child is still attached elsewhere.
        group.removeView(target);
        if (targetParams != null) {
            group.addView(container, index, targetParams);
        } else {
            group.addView(container, index);
        }
        // The target fills the container, so the container's size follows the params it inherited
        // from the target.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it is drawn on top of it.
        container.addView(this);
        // Applies the position again now that the badge sits in a FrameLayout, so gravity and
        // margins take effect.
        applyPosition();
        group.invalidate();
    }

    /**
     * @param badgeMargin 标记离目标边缘的距离（像素）
     */
    public void setBadgeMargin(int badgeMargin) {
        this.badgeMargin = badgeMargin;
        applyPosition();
    }

    /**
     * @param position 1 左上，2 右上，3 左下，4 右下，5 居中
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyPosition();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyPosition() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Values outside 1 to 5 fall to the default. For example, setBadgePosition(7) places the
        // badge like POSITION_TOP_RIGHT. Margins are set only on the two edges the badge is
        // anchored to.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMargin, badgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMargin, 0, 0, badgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMargin, badgeMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMargin, badgeMargin, 0);
                break;
        }
        setLayoutParams(lp);
    }
}
