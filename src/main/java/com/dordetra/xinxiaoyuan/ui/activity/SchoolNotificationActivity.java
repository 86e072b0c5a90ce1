/*
 * Lists school notifications for the logged-in phone, mixing rows read from the local notification
 * table with pages fetched through GetSchoolMsgPresenter. The page field is shared by refresh,
 * load-more, the push callback and both response handlers. Requests send it as text,
 * showSchoolMsgSucess clears the list only when it is 1, and showErrorMessage steps it back after
 * a later page fails. Tapping an item opens NotificationDetailActivity with that notification.
 * Registering as the push listener lets an incoming school notice reload the list.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.SchoolNotificationAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.NotificationDao;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.GetSchoolMsgPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetSchoolMsgContract;
import com.dordetra.xinxiaoyuan.ui.view.XListView;
import com.dordetra.xinxiaoyuan.umengpush.UmengPushAgent;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolNotificationActivity extends BaseActivity<GetSchoolMsgPresenter> implements UmengPushAgent.OnGetUmengNoticeLister, XListView.IXListViewListener,
        GetSchoolMsgContract.View {

    private XListView listView;
    private SchoolNotificationAdapter adapter;
    private List<Notification> mDataList = new ArrayList<>();
    // 当前页码
    private int page = 1;

    private NotificationDao dao;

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
        setTitleLeftLister(v -> finish());
        setTitleRightDrawableGone();
    }

    private void initView() {
        listView = findViewById(R.id.list_activity_notification);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        dao = GreenDaoManager.getInstance().getmDaoSession().getNotificationDao();

        // From here on, push notices are delivered to getSchoolnotice on this activity.
        UmengPushAgent.setNoticeLister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume with page 1, whose answer replaces the list. The list is
        // then rebuilt from local rows for this phone, oldest Regdate first.
        page = 1;
        mPresenter.getSchoolMsgByChildID(page + "");
        // 获取数据，显示
        mDataList = dao.queryBuilder().where(NotificationDao.Properties.MyPhone.eq(SharedPreferencesUtils.getString(SharePreTag.PHONE))).orderAsc(NotificationDao.Properties.Regdate).list();
        // mDataList was just replaced by a new list object, so a fresh adapter is needed. The
        // previous adapter would still point at the old list.
        adapter = new SchoolNotificationAdapter(this, R.layout.item_layout_school_notice, mDataList);
        listView.setAdapter(adapter);
        // One is subtracted from the position before indexing mDataList, so position 0 is treated
        // as a row outside the data.
        listView.setOnItemClickListener((parent, view, position, id) -> NotificationDetailActivity.jumpTo(SchoolNotificationActivity.this, mDataList.get(position - 1)));
    }

    @Override
    public void getSchoolnotice(String type) {
        // On a push notice, the list is emptied at once and refilled by the page-1 response.
        mDataList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        mPresenter.getSchoolMsgByChildID(page + "");
    }

    @Override
    public void getToffSchoolnotice(String type) {

    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
        // A later page that failed or came back empty is asked for again on the next load.
        if (page > 1) {
            // Example: loading page 3 fails, page goes back to 2, and the next load-more asks for
            // 3 again. Page 1 is never lowered.
            page--;
        }
    }

    @Override
    public void showSchoolMsgSucess(List<Notification> notices) {
        // Example: a page-1 answer of 10 items leaves 10 rows, and a following page-2 answer of 10
        // more leaves 20.
        if (page == 1) {
            mDataList.clear();
        }
        mDataList.addAll(notices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        page = 1;
        mPresenter.getSchoolMsgByChildID(page + "");
        // The indicators stop right after the request is sent, not when its answer arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // With an empty list, load-more is switched off, but this call still goes on to request
        // the next page.
        if (mDataList.size() == 0)
            listView.setPullLoadEnable(false);
        page = page + 1;
        mPresenter.getSchoolMsgByChildID(page + "");
        onLoad();
    }

    /**
     * Both indicators are stopped whichever gesture started them, and the refresh time label is
     * set to 刚刚.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }


}
