/*
 * Shows one leave record, passed as a serializable Intent extra, without any editing. initDate
 * fills each text view from the record's fields and turns its status code into a label and a
 * background on the status button. The screen has no logic of its own and uses a plain
 * BasePresneter.
 */
package com.dordetra.xinxiaoyuan.ui.activity.vacate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.VacateHis;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;

/**
 * @name 请假详情
 */

public class VacateDetailActivity extends BaseActivity {


    /**
     * The record shown. initDate reads it from the Intent, which the system keeps when it starts
     * the screen anew after the process was ended.
     */
    private static VacateHis.Bean hisBean;
    private Button buttonStatus;


    public static void jumpTo(Context mContext, VacateHis.Bean bean) {
        Intent intent = new Intent(mContext, VacateDetailActivity.class);
        intent.putExtra("hisBean", bean);
        mContext.startActivity(intent);
        // The static field is set here too, but initDate overwrites it with the record read back
        // from the Intent.
        hisBean = bean;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vacate_detail;
    }

    @Override
    protected void initDate() {
        initTilte();
        // The extra is stored under the key "hisBean", the same key jumpTo uses.
        hisBean = (VacateHis.Bean) getIntent().getSerializableExtra("hisBean");
        setText(R.id.text_vacate_detail_name, hisBean.getStudentname());
        setText(R.id.text_vacate_detail_time_start, hisBean.getStarttime());
        setText(R.id.text_vacate_detail_time_end, hisBean.getLasttime());
        setText(R.id.text_vacate_detail_time_num, hisBean.getLeaveday());
        setText(R.id.text_vacate_detail_reason, hisBean.getContent());
        setText(R.id.text_vacate_detail_result, hisBean.getAudit_opinion());

        buttonStatus = (Button) findViewById(R.id.text_vacate_detail_status);


        String statusName;
        int backGround;

        // Code "0" means pending with a blue background, and "1" (approved) and "2" (refused) both
        // get gray; any other code is shown as pending.
        switch (hisBean.getStatusid()) {
            case "0":
                statusName = "审核中";
                backGround = R.drawable.shape_oahis_rectangle_color_blue;
                break;
            case "1":
                statusName = "已同意";
                backGround = R.drawable.shape_oahis_rectangle_color_gray;
                break;
            case "2":
                statusName = "已拒绝";
                backGround = R.drawable.shape_oahis_rectangle_color_gray;
                break;
            default:
                statusName = "审核中";
                backGround = R.drawable.shape_oahis_rectangle_color_blue;
                break;
        }


        buttonStatus.setText(statusName);
        buttonStatus.setBackgroundResource(backGround);


    }


    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("学生请假");
        setTitleLeftLister(view -> finish());
        setTitleRightDrawableGone();
    }


    @Override
    protected BasePresneter onInitLogicImpl() {
        return new BasePresneter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Assumes each id names an AppCompatTextView in activity_vacate_detail.
     */
    private void setText(int id, String text) {
        AppCompatTextView textView = (AppCompatTextView) findViewById(id);
        textView.setText(text);
    }


}
