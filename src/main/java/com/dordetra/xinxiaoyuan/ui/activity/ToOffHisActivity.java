/*
 * Lists the current user's arrival/departure records from days other than today. These come first
 * from the local database and then from history pages served through the presenter. Both sources
 * fill the same list object that backs the adapter. The page counter is shared by onRefresh,
 * onLoadMore and showErrorMessage.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ToffHisAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.ToffSchoolNotDao;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ToffSchoolPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ToffSchoolContract;
import com.dordetra.xinxiaoyuan.ui.view.XListView;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  到离校历史信息
 */
public class ToOffHisActivity extends BaseActivity<ToffSchoolPresenter> implements ToffSchoolContract.View, XListView.IXListViewListener {

    private XListView listView;
    private ToffHisAdapter adapter;
    private List<ToffSchoolNot> list = new ArrayList<ToffSchoolNot>();
    private ToffSchoolNotDao dao;
    /**
     * Number of the last requested history page; it starts at 1 because initDate requests page 1.
     */
    private int page = 1;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ToOffHisActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toffhis;
    }

    @Override
    protected void initDate() {
        initTilte();
        listView = (XListView) findViewById(R.id.list_toff_msg_his);
        dao = GreenDaoManager.getInstance().getmDaoSession().getToffSchoolNotDao();
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        String time = TimeUtils.getDateToYYMMDD();
        // Selects rows whose phone matches the stored one and whose date is not today's, sorted
        // ascending by date. The returned list replaces the field and becomes the adapter's
        // backing list.
        list = dao.queryBuilder().where(ToffSchoolNotDao.Properties.Myphone.eq(phone), ToffSchoolNotDao
                .Properties.Data.notEq(time)).orderAsc(ToffSchoolNotDao.Properties.Data).list();
        adapter = new ToffHisAdapter(this, R.layout.item_layout_toff_school_his, list);
        listView.setAdapter(adapter);
        // Requests history page 1; its rows are appended after the local ones by
        // showHistotyToffSchoolList.
        mPresenter.searchToffMsg("history","1");
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("历史记录");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected ToffSchoolPresenter onInitLogicImpl() {
        return new ToffSchoolPresenter(this);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
        // A later page that failed or came back empty is asked for again on the next load.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void showTodayToffSchoolList(List<ToffSchoolNot> nots) {

    }

    @Override
    public void showHistotyToffSchoolList(List<ToffSchoolNot> msgs) {
        list.addAll(msgs);
        adapter.notifyDataSetChanged();
        // Scrolls to the first newly added row. For example, 10 rows plus 5 received gives a size
        // of 15, so position 10 is selected.
        listView.setSelection(list.size()-msgs.size());
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The refresh also drops the rows loaded from the database, so afterwards only server
        // pages are shown.
        list.clear();
        adapter.notifyDataSetChanged();
        mPresenter.searchToffMsg("history", page+"");
        // The indicators are stopped right after the request is sent, not when the response
        // arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
        // The counter advances before the request, so page 1 leads to a request for page 2;
        // showErrorMessage steps it back on error.
        page++;
        mPresenter.searchToffMsg("history", page+"");

    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
}
