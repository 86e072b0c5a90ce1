/*
 * Shows a paged feed of circle posts and lets the user like and comment on them. Each page is
 * requested through the presenter's getZoneLog with the page number as a string, and
 * showZoneLogSucess writes the result into the list the adapter was built with. The adapter
 * reports like and comment taps back through thumbClick and commentClick. Those calls record the
 * post in circleBean and call the presenter. The matching success callback then appends the
 * returned like or comment to that post and redraws the list.
 */
package com.dordetra.xinxiaoyuan.ui.activity.cicle;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.CircleAdapter;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.CiclePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.CicleContract;
import com.dordetra.xinxiaoyuan.ui.view.circle.RefreshItemDecoration;
import com.dordetra.xinxiaoyuan.ui.view.titleview.KeyboardPatch;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class NewCicleActivity extends BaseActivity<CiclePresenter> implements View.OnClickListener,
        CicleContract.View, CircleAdapter.OnThumbCommentClick {

    private RecyclerView recyclerView;
    private CircleAdapter circleAdapter;
    /**
     * Backing list handed to the adapter. It is only cleared and refilled in place, never
     * reassigned, so the adapter keeps working on the same object.
     */
    private List<Cicle.DataBean> list = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout parent;
    /**
     * The page number starts at 1. A result that arrives while it is 1 replaces the list, and any
     * other page is appended. Scrolling to the end increments it (a failed load gives it
     * back); pull-to-refresh and a return to the screen reset it.
     */
    private int page = 1;

    private LinearLayout layoutContent;
    private EditText editContent;
    private TextView textSend;
    /**
     * Post that the last like or comment request was made for. The success callbacks append to
     * this post rather than looking it up by the position they receive.
     */
    private Cicle.DataBean circleBean;
    /**
     * Index in list of the post whose comment box was opened by commentClick. It is read again
     * when Send is tapped.
     */
    private int position;


    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, NewCicleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_recyclerview;
    }

    @Override
    protected void initDate() {
        initTilte();

        parent = (LinearLayout) findViewById(R.id.layout_circle_base_parent);
        KeyboardPatch.patch(this, parent).enable();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RefreshItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        circleAdapter = new CircleAdapter(this, list);
        recyclerView.setAdapter(circleAdapter);

        layoutContent = (LinearLayout) findViewById(R.id.layout_cicle_release);
        editContent = (EditText) findViewById(R.id.edit_cicle_release);
        textSend = (TextView) findViewById(R.id.text_cicle_send);
        textSend.setOnClickListener(this);

        // Both calls only install listeners and request no page. The first load comes from
        // onResume, which requests page 1.
        loadMore();
        refresh();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume and requests the first page again, which replaces the list.
        page = 1;
        // The page is sent as a string, so page 1 goes out as "1".
        mPresenter.getZoneLog(page + "");
        circleAdapter.setClickLister(this);
    }

    @Override
    protected CiclePresenter onInitLogicImpl() {
        return new CiclePresenter(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.circle_class));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setImgRightImageView(R.drawable.camera);
        setImgRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CicleReleaseActivity.jumpTo(NewCicleActivity.this);
            }
        });
    }

    private void refresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mPresenter.getZoneLog(page + "");
            }
        });
    }

    private void loadMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated by onScrolled and 0 until the first scroll event, so the check below uses
            // the last position seen while scrolling.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only once scrolling has stopped with the last adapter
                // position visible; with 10 items, that means lastVisibleItem is 9. The
                // LOADING_MORE status is set before the request because showErrorMessage checks it
                // to give the page number back.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == circleAdapter.getItemCount()) {
                    circleAdapter.changeMoreStatus(CircleAdapter.LOADING_MORE);
                    page++;
                    mPresenter.getZoneLog(page + "");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void showErrorMessage(String message) {
        // An error stops the refresh spinner and sets the load status to 2. A load-more that
        // failed gives its page back, so the next one asks for it again.
        if (circleAdapter.getMoreStatus() == CircleAdapter.LOADING_MORE) {
            page--;
        }
        swipeLayout.setRefreshing(false);
        showToast(message);
        circleAdapter.changeMoreStatus(CircleAdapter.NO_LOAD_MORE);
    }

    @Override
    public void showZoneLogSucess(List<Cicle.DataBean> beanList) {
        // Page 1 comes from the first load, a pull-to-refresh or a resume. It stops the spinner
        // and drops the old posts before the new ones are appended.
        if (page == 1) {
            swipeLayout.setRefreshing(false);
            list.clear();
        }
        // An empty page sets the adapter status to NO_LOAD_MORE, and a non-empty one sets
        // PULLUP_LOAD_MORE. The page number itself is left unchanged in both cases.
        if (beanList.size() > 0) {
            circleAdapter.changeMoreStatus(CircleAdapter.PULLUP_LOAD_MORE);
        } else {
            circleAdapter.changeMoreStatus(CircleAdapter.NO_LOAD_MORE);
        }
        list.addAll(beanList);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showThumbSucess(int position, Cicle.DataBean.UserinfoBeanXX userinfoBeanX, Cicle.DataBean.ThumbListBean bean) {
        // Takes the post from circleBean, which thumbClick sets, so thumbClick must run before
        // this callback. The position argument is not read.
        List<Cicle.DataBean.ThumbListBean> thumbListBean = circleBean.getThumb_list();
        // The returned like gets the user info attached before it joins the post's like list.
        bean.setUserinfo(userinfoBeanX);
        thumbListBean.add(bean);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCommentSucess(int postion, Cicle.DataBean.UserinfoBeanX userinfoBeanX, Cicle.DataBean.CommentListBean bean) {
        // circleBean was set in onClick when Send was tapped. After the comment is appended, the
        // input row is hidden and the keyboard is closed.
        List<Cicle.DataBean.CommentListBean> commentListBean = circleBean.getComment_list();
        bean.setUserinfo(userinfoBeanX);
        commentListBean.add(bean);
        circleAdapter.notifyDataSetChanged();
        layoutContent.setVisibility(View.GONE);
        KeyBoardUtils.closeKeybord(editContent, this);
    }

    @Override
    public void thumbClick(int position) {
        circleBean = list.get(position);
        mPresenter.addThumb(position, circleBean.getId());
    }


    @Override
    public void commentClick(int position) {
        // Only opens the input row. The request is sent from onClick, which reads this stored
        // position.
        this.position = position;
        layoutContent.setVisibility(View.VISIBLE);
        KeyBoardUtils.openKeybord(editContent, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cicle_send:
                circleBean = list.get(position);
                // The text is trimmed, and the box is cleared right after the request is sent,
                // before any reply arrives.
                String con = editContent.getText().toString().trim();
                mPresenter.addComment(position, circleBean.getId(), con);
                editContent.setText("");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
