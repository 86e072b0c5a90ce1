/*
 * Shows today's arrival/departure records for the current user, with a date header and an icon
 * that signals whether any record exists. initView seeds the list from the local database and asks
 * the presenter for today's records. showTodayToffSchoolList then replaces the list contents and
 * switches the icon and header colour. The activity registers with UmengPushAgent, and
 * getToffSchoolnotice reloads today's records; the title's right button opens ToOffHisActivity.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ToffAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.ToffSchoolNotDao;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ToffSchoolPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ToffSchoolContract;
import com.dordetra.xinxiaoyuan.umengpush.UmengPushAgent;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  到离校信息界面
 */
public class ToOffSchoolActivity extends BaseActivity<ToffSchoolPresenter> implements UmengPushAgent.OnGetUmengNoticeLister, ToffSchoolContract.View {
    private ImageView imagTip;
    private TextView timeTip;
    private ListView listView;
    private List<ToffSchoolNot> list = new ArrayList<ToffSchoolNot>();
    private ToffAdapter adapter;
    private ToffSchoolNotDao dao;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ToOffSchoolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toffschool;
    }

    @Override
    protected void initDate() {
        initTilte();
        initView();
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("到离校信息");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightText("历史记录");
        setTitleRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToOffHisActivity.jumpTo(ToOffSchoolActivity.this);
            }
        });
    }

    private void initView() {
        // Registers this activity as the push listener so that getToffSchoolnotice can trigger a
        // reload.
        UmengPushAgent.setNoticeLister(this);
        timeTip = (TextView) findViewById(R.id.text_activity_toffschool_timetip);
        imagTip = (ImageView) findViewById(R.id.img_activity_toffschool_timetip);
        // The header shows today's date from TimeUtils, the same value used to filter the database
        // query below.
        timeTip.setText("今日记录(" + TimeUtils.getDateToYYMMDD() + ")");
        listView = (ListView) findViewById(R.id.list_toff_msg);
        // The response arrives in showTodayToffSchoolList, which writes into list and adapter;
        // both are assigned further down in this method.
        mPresenter.searchToffMsg("today", "1");
        dao = GreenDaoManager.getInstance().getmDaoSession().getToffSchoolNotDao();
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        String time = TimeUtils.getDateToYYMMDD();
        // Only rows for the stored phone number dated today, so this screen and ToOffHisActivity
        // split the records by date.
        list = dao.queryBuilder().where(ToffSchoolNotDao.Properties.Myphone.eq(phone), ToffSchoolNotDao
                .Properties.Data.eq(time)).orderAsc(ToffSchoolNotDao.Properties.Data).list();
        // The icon reflects only the local rows here: the "to" icon if at least one exists,
        // otherwise the "off" icon.
        if (list.size() > 0) {
            imagTip.setImageResource(R.drawable.icon_round_to);
        } else {
            imagTip.setImageResource(R.drawable.icon_round_off);
        }

        adapter = new ToffAdapter(this, R.layout.item_layout_toff_school, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected ToffSchoolPresenter onInitLogicImpl() {
        return new ToffSchoolPresenter(this);
    }

    @Override
    public void getSchoolnotice(String type) {

    }

    @Override
    public void getToffSchoolnotice(String type) {
          // Refetches page 1 of today's records with the same request that initView makes.
          mPresenter.searchToffMsg("today", "1");
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showTodayToffSchoolList(List<ToffSchoolNot> nots) {
        // Any server response switches the header colour and icon to the "to" state, even when
        // nots is empty.
        timeTip.setTextColor(Color.parseColor("#608f9f"));
        imagTip.setImageResource(R.drawable.icon_round_to);
        // Clears and refills the existing list in place, so the adapter, which holds this same
        // object, sees the new rows.
        list.clear();
        list.addAll(nots);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHistotyToffSchoolList(List<ToffSchoolNot> msgs) {

    }
}
