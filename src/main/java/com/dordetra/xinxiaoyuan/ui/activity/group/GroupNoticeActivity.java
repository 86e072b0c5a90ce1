/*
 * Lists a group's announcements in an XListView with pull-to-refresh and load-more. page holds the
 * 1-based page number; onRefresh resets it to 1, onLoadMore increments it, and each sends a
 * request for page_size 5 notices. getAnnouncementListSuccess replaces the list for page 1 and
 * appends for later pages. Load-more is toggled by whether page 1 held anything.
 */
package com.dordetra.xinxiaoyuan.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.GroupNoticeAdapter;
import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.jsondata.GroupNotice;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.GetGroupMemberPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetGroupMemberContract;
import com.dordetra.xinxiaoyuan.ui.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组公告列表页面
 */
public class GroupNoticeActivity extends BaseActivity<GetGroupMemberPresenter> implements XListView.IXListViewListener, GetGroupMemberContract.View {

    /**
     * Static, set by the most recent jumpTo and again from the Intent when the screen starts.
     */
    private static String groupId;
    /**
     * Owned here and wrapped by noticeAdapter, so it is only edited in place.
     */
    private List<GroupNotice.DataBean> notices = new ArrayList<>();
    private GroupNoticeAdapter noticeAdapter;
    private XListView listView;
    /**
     * Current page, starting at 1 and sent to the presenter as a string.
     */
    private int page = 1;
    private String page_size = "5";

    public static void jumpTo(Context context, String groupid) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        intent.putExtra("groupId", groupid);
        context.startActivity(intent);
        groupId = groupid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notice;
    }

    @Override
    protected void initDate() {
        initTilte();
        // The intent's id outlasts the static one when the process was ended in the background.
        if (getIntent().hasExtra("groupId")) groupId = getIntent().getStringExtra("groupId");
        listView = (XListView) findViewById(R.id.listview_group_notice);
        // Load-more starts enabled, and a first page with notices enables it again. An error or
        // an empty first page turns it off.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(GroupNoticeActivity.this);
        noticeAdapter = new GroupNoticeAdapter(this, R.layout.item_layout_group_notice, notices);
        listView.setAdapter(noticeAdapter);
        // First request: page 1 with up to 5 notices.
        mPresenter.getAnnouncementList(groupId, page + "", page_size);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("群公告");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected GetGroupMemberPresenter onInitLogicImpl() {
        return new GetGroupMemberPresenter(GroupNoticeActivity.this);
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
        // Any failed request disables load-more, including a refresh, until a first page arrives.
        listView.setPullLoadEnable(false);
    }

    @Override
    public void getGroupMemberSuccess(List<GroupMember.DataBean.UsersBean> usersBeen) {

    }

    @Override
    public void getAnnouncementListSuccess(List<GroupNotice.DataBean> data) {
        // Page 1 comes from the start or a refresh and replaces the list. For example, three
        // notices show three rows and keep load-more on, while zero notices show a toast and turn
        // load-more off.
        if (page == 1) {
            notices.clear();
            notices.addAll(data);
            if (data.size() > 0) {
                noticeAdapter.notifyDataSetChanged();
                listView.setPullLoadEnable(true);
            } else {
                showToast("暂无公告");
                listView.setPullLoadEnable(false);
            }
        } else {
            // Later pages append. An empty page only shows a toast, and page keeps its increased
            // value, so after an empty page 3 the next load-more asks for page 4.
            notices.addAll(data);
            if (data.size() > 0) {
                noticeAdapter.notifyDataSetChanged();
            } else {
                showToast("没有更多了");
            }
        }
    }

    @Override
    public void onRefresh() {
        // onLoad stops both spinners before the request is sent, so they end right away rather
        // than when the response arrives.
        onLoad();
        page = 1;
        mPresenter.getAnnouncementList(groupId, page + "", page_size);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        onLoad();
        // After page 1 the first load-more asks for page 2, and each further one asks for the next
        // page.
        page++;
        mPresenter.getAnnouncementList(groupId, page + "", page_size);
    }

    /**
     * 停止刷新和加载，并更新刷新时间
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Sets the header's refresh-time label to a fixed text, not a timestamp.
        listView.setRefreshTime("刚刚");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
