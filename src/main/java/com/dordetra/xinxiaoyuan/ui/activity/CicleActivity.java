/*
 * Class-circle feed shown in a paged XListView with pull to refresh and load more. onResume and
 * onRefresh reset the page to 1 and request it, while onLoadMore increments the page.
 * showZoneLogSucess clears the list when page 1 comes back and then appends the results. Thumbs
 * and comments use their own presenters, which are also handed to the adapter. The adapter reports
 * clicks back through thumbClick and commentClick. A comment click remembers the entry and shows
 * the input bar, and send hides the bar and submits the comment. Thumb and comment success only
 * redraw the list.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.CicleListAdapter;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.jsondata.Result;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.AddCommentPresenter;
import com.dordetra.xinxiaoyuan.presenter.AddThumbPresenter;
import com.dordetra.xinxiaoyuan.presenter.CiclePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.CicleContract;
import com.dordetra.xinxiaoyuan.presenter.contract.CommentContract;
import com.dordetra.xinxiaoyuan.presenter.contract.ThumbContract;
import com.dordetra.xinxiaoyuan.ui.view.XListView;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈
 */

public class CicleActivity extends BaseActivity<CiclePresenter> implements XListView.IXListViewListener,
        View.OnClickListener, CicleContract.View, ThumbContract.View, CommentContract.View, CicleListAdapter.OnThumbClickLister{

    /**
     * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
     * called.
     */
    private List<Cicle.DataBean> list = new ArrayList<>();
    private CicleListAdapter adapter;
    private XListView listView;
    private LinearLayout layoutRelease;
    private EditText releaseContent;
    private TextView releaseBtn;

    /**
     * A 1-based page number, sent to the presenter as a string.
     */
    private int page = 1;

    private AddThumbPresenter addThumbPresenter;
    private AddCommentPresenter addCommentPresenter;
    /**
     * The entry id and position targeted by the comment bar. commentClick sets them and the send
     * button reads them.
     */
    private String zonelogid;
    private int position;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, CicleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle;
    }

    @Override
    protected void initDate() {
        initTilte();

        // Both extra presenters get this Activity as their View, so thumb and comment results
        // arrive here.
        addThumbPresenter = new AddThumbPresenter(this);
        addCommentPresenter = new AddCommentPresenter(this);

        listView = (XListView) findViewById(R.id.listview_cicle);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new CicleListAdapter(this, R.layout.item_layout_cicle_list, list, addCommentPresenter, addThumbPresenter);
        listView.setAdapter(adapter);

        layoutRelease = (LinearLayout) findViewById(R.id.layout_cicle_release);
        releaseContent = (EditText) findViewById(R.id.edit_cicle_release);
        releaseBtn = (TextView) findViewById(R.id.text_cicle_send);
        releaseBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads the first page, for example after coming back from
        // the release screen.
        page = 1;
        mPresenter.getZoneLog(""+page);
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
                CicleReleaseActivity.jumpTo(CicleActivity.this);
            }
        });
    }

    @Override
    protected CiclePresenter onInitLogicImpl() {
        return new CiclePresenter(this);
    }

    @Override
    public void showZoneLogSucess(List<Cicle.DataBean> list) {
        // An empty page is taken as the end of the feed: a toast is shown and the list is left
        // unchanged.
        if(list.size() == 0) {
            showToast("已经到底了");
        } else{
            // Page 1 replaces the existing items. Later pages are appended after them.
            if(page == 1) {
                this.list.clear();
            }
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
            // Set after the data is in place, so the adapter's thumb and comment clicks reach this
            // Activity.
            adapter.setLister(this);
            // Scrolls to the first new item. For example, with 10 items already shown and 10 more
            // loaded, the size is 20 and the selection is 20-10=10. A first page of 10 selects 0,
            // the top.
            listView.setSelection(this.list.size()-list.size());
        }
    }

    @Override
    public void thumbClick(String zonelogid,int pos) {
        // The argument order is swapped to match the presenter's (pos, zonelogid) signature.
        addThumbPresenter.addThumb(pos,zonelogid);
    }

    @Override
    public void commentClick(String zonelogid,int pos) {
        this.zonelogid = zonelogid;
        position = pos;
        layoutRelease.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showCommentSucess(Cicle.DataBean.CommentListBean commentListBean) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showThumbSucess(Result result) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Hides the bar, then sends the trimmed text together with the entry id and position
            // saved by commentClick.
            case R.id.text_cicle_send:
                layoutRelease.setVisibility(View.GONE);
                String content=releaseContent.getText().toString().trim();
                addCommentPresenter.addComment(position, zonelogid, content);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The list is cleared before the request, so it shows empty until page 1 arrives.
        list.clear();
        adapter.notifyDataSetChanged();
        mPresenter.getZoneLog(""+page);
        // The header indicator is stopped at once rather than when the reply arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Stops the indicators first, then requests the next page.
        onLoad();
        page++;
        mPresenter.getZoneLog(""+page);
    }

    /**
     * Ends both the refresh and load-more indicators and sets the refresh label to "刚刚".
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
}
