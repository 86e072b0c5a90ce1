/*
 * Lists school notices page by page in an XListView with pull-to-refresh and pull-to-load-more,
 * asking for ten per request, and opens NoticeSearchActivity from the title's right icon. The page
 * counter is shared by onResume, onRefresh, onLoadMore and the presenter callbacks: a success on
 * page 1 replaces the list, later pages append, and an error on a later page steps the counter
 * back. Without a network connection the list is filled from notices stored on the device. Tapping
 * a row opens NotificationDetailActivity with that notice.
 */
package com.dordetra.xinxiaoyuan.ui.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.SchoolNotificationAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.NotifacationHelper;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.GetSchoolMsgPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetSchoolMsgContract;
import com.dordetra.xinxiaoyuan.ui.view.XListView;
import com.dordetra.xinxiaoyuan.utils.NetUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:校园通知
 */

public class SchoolNotificationActivity extends BaseActivity<GetSchoolMsgPresenter>
        implements XListView.IXListViewListener, GetSchoolMsgContract.View {

    private String content;
    private String start_time;
    private int page = 1;
    /**
     * Sent as text with each request, like the page number, which is turned into a string such as
     * "2".
     */
    private String page_size = "10";
    private XListView listView;
    private SchoolNotificationAdapter adapter;
    private List<Notification> mDataList = new ArrayList<>();

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, SchoolNotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_notfacation;
    }

    @Override
    protected void initDate() {
        initTilte();
        initView();
    }

    @Override
    protected GetSchoolMsgPresenter onInitLogicImpl() {
        return new GetSchoolMsgPresenter(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.notice));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setImgRightImageView(R.drawable.icon_search);
        setImgRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeSearchActivity.jumpTo(SchoolNotificationActivity.this);
            }
        });
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.list_activity_notification);
        // Pull-to-load starts enabled; onLoadMore turns it off when the list is empty.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A request for page 1 is sent on every resume. When offline, the list is replaced with
        // notices stored for the saved phone number, and the adapter is rebuilt on that list.
        page = 1;
        mPresenter.getSchoolMsgByChildID(content, start_time, page + "", page_size);
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        if (!NetUtils.isInternetConnection(this)) {
            mDataList = NotifacationHelper.getAllNotification(phone);
        }
        // The adapter is rebuilt because mDataList may now be a different list; the presenter
        // callbacks then change this list in place.
        adapter = new SchoolNotificationAdapter(this, R.layout.item_layout_school_notice, mDataList);
        listView.setAdapter(adapter);
        // Positions are shifted by one against mDataList, so row position 1 opens
        // mDataList.get(0); the lambda reads the field, so it follows the current list.
        listView.setOnItemClickListener((parent, view, position, id) ->
                NotificationDetailActivity.jumpTo(this, mDataList.get(position - 1)));
    }

    @Override
    public void showErrorMessage(String message) {
        // A later page that failed or came back empty is asked for again on the next load.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void showSchoolMsgSucess(List<Notification> notices) {
        // A first-page result replaces the rows, later pages append: with ten per page, page 2
        // takes the list from 10 to 20 rows.
        if (page == 1) {
            mDataList.clear();
        }
        mDataList.addAll(notices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        page = 1;
        mPresenter.getSchoolMsgByChildID(content, start_time, page + "", page_size);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded, pull-to-load is turned off, though this request for the next page
        // is still sent.
        if (mDataList.size() == 0) {
            listView.setPullLoadEnable(false);
        }
        page = page + 1;
        mPresenter.getSchoolMsgByChildID(content, start_time, page + "", page_size);
        // onLoad stops the refresh and load indicators right after the request is sent, not when
        // the answer arrives.
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The refresh time label is set to the fixed text 刚刚.
        listView.setRefreshTime("刚刚");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
