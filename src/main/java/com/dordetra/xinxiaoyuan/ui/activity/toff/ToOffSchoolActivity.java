/*
 * Shows today's arrival and departure records and reloads them when a push notice comes in.
 * initView registers the activity with UmengPushAgent, requests "today" page "1" through
 * ToffSchoolPresenter, and binds ToffAdapter to the list. The presenter delivers rows to
 * showTodayToffSchoolList, which replaces the list contents and restyles the header.
 * getToffSchoolnotice repeats the same request on each notice of that kind, and the title's right
 * text opens ToOffHisActivity.
 */
package com.dordetra.xinxiaoyuan.ui.activity.toff;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ToffAdapter;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ToffSchoolPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ToffSchoolContract;
import com.dordetra.xinxiaoyuan.umengpush.UmengPushAgent;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ToOffSchoolActivity extends BaseActivity<ToffSchoolPresenter> implements UmengPushAgent.OnGetUmengNoticeLister, ToffSchoolContract.View {

    private ListView listView;
    private ToffAdapter adapter;
    /**
     * Backing list handed to ToffAdapter; it is changed in place so notifyDataSetChanged is enough
     * to redraw.
     */
    private List<ToffSchoolNot> list = new ArrayList<>();
    private TextView timeTip;
    private ImageView imagTip;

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
        // Registered as the OnGetUmengNoticeLister, whose getToffSchoolnotice callback reloads
        // today's records.
        UmengPushAgent.setNoticeLister(this);
        timeTip = (TextView) findViewById(R.id.text_activity_toffschool_timetip);
        imagTip = (ImageView) findViewById(R.id.img_activity_toffschool_timetip);
        // The date in the header is read once, when the screen is set up.
        timeTip.setText("今日记录(" + TimeUtils.getDateToYYMMDD() + ")");
        listView = (ListView) findViewById(R.id.list_toff_msg);
        mPresenter.searchToffMsg("today", "1");
        // The icon reflects the list as it is at this moment. showTodayToffSchoolList later sets
        // icon_round_to whenever any result arrives, even an empty one.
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
    public void getSchoolnotice(String result) {

    }

    @Override
    public void getToffSchoolnotice(String result) {
        // The notice text is ignored; every notice re-requests page "1" of today's records.
        mPresenter.searchToffMsg("today", "1");
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showTodayToffSchoolList(List<ToffSchoolNot> nots) {
        // The header colour and icon change on every delivery, whether or not it holds rows.
        timeTip.setTextColor(Color.parseColor("#608f9f"));
        imagTip.setImageResource(R.drawable.icon_round_to);
        // Contents are replaced rather than appended, so each reload shows only the latest
        // response.
        list.clear();
        list.addAll(nots);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHistotyToffSchoolList(List<ToffSchoolNot> msgs) {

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
