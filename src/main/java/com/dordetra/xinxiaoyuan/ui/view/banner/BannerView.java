/*
 * Wraps a ViewPager and a row of dot views in a FrameLayout. setViewList fills the shared views
 * list, then rebuilds the adapter and the dots, and the page-change listener keeps the dot
 * highlight in step with the pager. Auto-advance runs through one Runnable on the main-thread
 * Handler. scheduleNext is the only place that posts it, and every path that reaches it
 * (startLoop, touch release, attach, the Runnable itself) removes any pending post first, so at
 * most one is ever queued. A touch down, detach and startLoop(false) cancel it, and the loop flag
 * plus a page count above one gate every reschedule.
 */
package com.dordetra.xinxiaoyuan.ui.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dordetra.xinxiaoyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：ViewPager 显示 setViewList 给的页面，底部圆点指示当前页。
 * startLoop(true) 后每隔几秒翻到下一页，最后一页之后回到第一页；手指按住时暂停。
 */
public class BannerView extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page turns, counted again from each reschedule.
     */
    private static final long LOOP_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final List<View> views = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loop;

    /**
     * The one callback that drives the loop; it is removed by identity, so it must stay this
     * single instance.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = views.size();
            if (count > 1) {
                // Wraps with modulo: with 4 pages, from item 3 next is (3 + 1) % 4 = 0. The jump
                // back to 0 is not animated (next != 0 is false), so the pager snaps to the first
                // page instead of scrolling back through every page.
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            // Reschedules itself, so the loop keeps going until loop is cleared or the callback is
            // removed; scheduleNext posts nothing if the list now has one page or none.
            scheduleNext();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // Android's view-state saving only stores state for views that have an id, and this pager
        // is created in code.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * 设置轮播的页面，按给定顺序显示。
     */
    public void setViewList(List<View> viewList) {
        // The caller's list is copied into views and not kept, so later changes to it do not reach
        // the adapter.
        views.clear();
        if (viewList != null) {
            views.addAll(viewList);
        }
        // A fresh adapter each time, so the pager rebuilds every page from the new list.
        viewPager.setAdapter(new BannerAdapter());
        dotLayout.removeAllViews();
        // No dots for zero or one page; selectDot then loops over no children.
        if (views.size() > 1) {
            for (int i = 0; i < views.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                dotLayout.addView(dot, lp);
            }
        }
        // This does not start the loop; if the earlier list had one page, nothing is queued until
        // startLoop, a touch release or reattachment.
        selectDot(viewPager.getCurrentItem());
    }

    /**
     * true 开始自动翻页，false 停止。
     */
    public void startLoop(boolean loop) {
        this.loop = loop;
        // Removing first keeps a single pending callback even when startLoop(true) is called
        // repeatedly.
        handler.removeCallbacks(nextPage);
        if (loop) {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        handler.removeCallbacks(nextPage);
        // Both conditions are checked on every reschedule, so clearing loop or shrinking the list
        // stops the loop at its next tick.
        if (loop && views.size() > 1) {
            handler.postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            // Only the dot whose index equals position gets the selected drawable; a position
            // outside the dot range leaves every dot normal.
            dotLayout.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.v_banner_dot_selected : R.drawable.v_banner_dot_normal);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest: at density 2.75, dp(6) = (int)(16.5 +
        // 0.5) = 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled at dispatch, before the pager or a page can consume the event, so a touch
        // anywhere on the banner pauses it; the event is always passed on unchanged.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(nextPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rescheduling after release restarts the full interval, not the time that was
                // left.
                scheduleNext();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop on reattach, as long as startLoop(false) has not cleared the flag.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A queued Runnable would keep this view referenced from the main looper after detach.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    /**
     * Reads the outer views list directly, so it must be replaced through setViewList together
     * with that list.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // A view can have only one parent, and addView throws if the page is still attached,
            // for example to the pager from before setViewList was called again with the same
            // views.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
