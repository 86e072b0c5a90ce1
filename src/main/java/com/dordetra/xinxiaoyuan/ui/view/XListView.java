/*
 * Puts a pull-to-refresh header and a load-more footer around a ListView, driven by touch and
 * scroll callbacks. onTouchEvent resizes the header while the first row is visible. On release it
 * either starts a refresh or animates the header back through resetHeaderHeight. The two flags
 * refreshing and loading prevent overlapping requests: load-more never starts during a refresh,
 * and the caller must end each request with stopRefresh or stopLoadMore before another of that
 * kind can begin. The list is its own scroll listener and forwards every scroll event to a
 * listener set from outside.
 */
package com.dordetra.xinxiaoyuan.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;

/**
 * 带下拉刷新和加载更多的 ListView。
 * <ul>
 * <li>第 0 行是下拉刷新的头布局（不可点击），所以条目点击里的 position 要减 1。</li>
 * <li>在列表顶部下拉超过头布局的高度后松手，调用 onRefresh()，直到 stopRefresh()。</li>
 * <li>setPullLoadEnable(true) 时显示"查看更多"脚布局：点击它，或者滑动到底部停下，调用
 * onLoadMore()，直到 stopLoadMore()。</li>
 * </ul>
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /** 手指移动距离与头布局拉开距离之比，越大越"拉不动" */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * Length in milliseconds of the header collapse animation.
     */
    private static final long RESET_DURATION = 250;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;

    private LinearLayout headerContainer;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * Pull distance past which a release starts a refresh. It is also the height the header rests
     * at while refreshing.
     */
    private int headerHeight;
    private int headerState = STATE_NORMAL;

    private View footerContent;
    private ProgressBar footerProgress;
    private TextView footerHint;

    private boolean refreshing;
    private boolean loading;
    private boolean pullLoadEnable;
    /**
     * -1 means no gesture is being tracked. onTouchEvent takes the next event's raw Y as the
     * starting point.
     */
    private float lastY = -1;
    private ValueAnimator resetAnimator;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because the overridden setOnScrollListener only stores the caller's
        // listener. The list itself must stay registered to see scroll states.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        // 头布局：外层 LinearLayout 按确定的高度测量里面的 container，改 container 的高度即可拉开/收起
        headerContainer = (LinearLayout) inflater.inflate(R.layout.view_xlistview_header, null);
        View headerContent = headerContainer.findViewById(R.id.layout_xlistview_header_content);
        headerArrow = (ImageView) headerContainer.findViewById(R.id.img_xlistview_header_arrow);
        headerProgress = (ProgressBar) headerContainer.findViewById(R.id.progress_xlistview_header);
        headerHint = (TextView) headerContainer.findViewById(R.id.text_xlistview_header_hint);
        headerTime = (TextView) headerContainer.findViewById(R.id.text_xlistview_header_time);
        LinearLayout headerWrapper = new LinearLayout(context);
        // The header container starts with height 0, so the header takes no space until it is
        // pulled.
        headerWrapper.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header row is added as not selectable. It stays at position 0, which is why item
        // positions are offset by one.
        addHeaderView(headerWrapper, null, false);
        ViewGroup.LayoutParams contentParams = headerContent.getLayoutParams();
        // When the content layout has no fixed positive height, 60 dp is used instead. For
        // example, at density 3.0 that gives 180 px.
        headerHeight = contentParams != null && contentParams.height > 0
                ? contentParams.height
                : (int) (60 * context.getResources().getDisplayMetrics().density);

        View footer = inflater.inflate(R.layout.view_xlistview_footer, null);
        footerContent = footer.findViewById(R.id.layout_xlistview_footer_content);
        footerProgress = (ProgressBar) footer.findViewById(R.id.progress_xlistview_footer);
        footerHint = (TextView) footer.findViewById(R.id.text_xlistview_footer_hint);
        // The footer content stays hidden until setPullLoadEnable(true), even though the footer
        // row itself is always present.
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * 打开或关闭"加载更多"。关闭后脚布局隐藏，也不会再调用 onLoadMore()。
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            // Enabling resets loading and the footer text, so a load that was never stopped does
            // not block the next one.
            loading = false;
            setFooterLoading(false);
            footerContent.setVisibility(View.VISIBLE);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新结束：收起头布局。
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
        }
        // The collapse runs even when no refresh was active, so a header left partly open is
        // closed as well.
        resetHeaderHeight();
    }

    /**
     * 加载更多结束：脚布局回到"查看更多"。
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterLoading(false);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新时间：" + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    private void startLoadMore() {
        // Load-more does nothing while disabled, while a load is already running, or during a
        // refresh. Each started load must be ended with stopLoadMore.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        setFooterLoading(true);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setFooterLoading(boolean isLoading) {
        footerProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        footerHint.setText(isLoading ? "正在加载..." : "查看更多");
    }

    private int getHeaderVisibleHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // The height is clamped at 0, so dragging up past the closed header cannot make the height
        // negative.
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // Repeated calls with the same state return early, so moves that keep the same state do
        // not rebind the arrow and text.
        if (state == headerState) {
            return;
        }
        switch (state) {
            case STATE_READY:
                headerArrow.setVisibility(View.VISIBLE);
                headerArrow.setImageResource(R.drawable.arrow_up);
                headerProgress.setVisibility(View.INVISIBLE);
                headerHint.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                headerArrow.setVisibility(View.INVISIBLE);
                headerProgress.setVisibility(View.VISIBLE);
                headerHint.setText("正在加载...");
                break;
            case STATE_NORMAL:
            default:
                headerArrow.setVisibility(View.VISIBLE);
                headerArrow.setImageResource(R.drawable.arrow_down);
                headerProgress.setVisibility(View.INVISIBLE);
                headerHint.setText("下拉刷新");
                break;
        }
        headerState = state;
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!refreshing) {
            // While refreshing, the header keeps its refreshing look however far it is pulled.
            setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the header row at the top while its height changes, so the list does not scroll
        // away from it.
        setSelection(0);
    }

    /**
     * 松手或刷新结束后把头布局收回：刷新中停在完整高度，否则收起。
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below full height is left where it is. Only an
        // overshoot is animated back down to headerHeight.
        if (refreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = refreshing ? headerHeight : 0;
        // Any running collapse is cancelled first, so two animators never set the height at the
        // same time.
        if (resetAnimator != null) {
            resetAnimator.cancel();
        }
        resetAnimator = ValueAnimator.ofInt(height, finalHeight);
        resetAnimator.setDuration(RESET_DURATION);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        resetAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when a gesture arrives without a usable DOWN event, so the first MOVE does
        // not produce a huge jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                // A new touch stops a running collapse, so the finger takes over the header from
                // its current height.
                if (resetAnimator != null && resetAnimator.isRunning()) {
                    resetAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows on a downward drag at the top, and follows drags in both
                // directions once it is open. For example, a 36 px downward move adds 20 px to the
                // header.
                if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                }
                break;
            default:
                // 抬起或取消
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Releasing past headerHeight starts exactly one refresh. Further releases
                    // during that refresh only re-run the collapse logic.
                    if (!refreshing && getHeaderVisibleHeight() > headerHeight) {
                        refreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // Every event still goes to ListView, so normal scrolling and clicks keep working while
        // the header is being pulled.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads automatically only when scrolling stops with the footer row as the last visible
        // row, and only when at least one data row exists besides the header and footer rows.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            // 滑到底部停下：自动加载下一页
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Callbacks for the two requests. Each onRefresh is expected to be followed by stopRefresh,
     * and each onLoadMore by stopLoadMore, because neither can fire again until its flag is
     * cleared.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
