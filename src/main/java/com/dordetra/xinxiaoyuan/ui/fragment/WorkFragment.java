/*
 * Homework tab that turns six tappable views into navigation, opening either a child's homework
 * list or a web page. The views are found in onInitView and receive click listeners in
 * onLoadData2Remote. onClick then routes each tap by view id. No presenter is used.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkListActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.HomeWorkH5Activity;

/**
 * 作业
 */

public class WorkFragment extends BaseFragment implements View.OnClickListener {

    private TextView working;
    private TextView worked;
    private TextView scorerecord;
    private TextView scoreanalysis;
    private AppCompatImageView course1;
    private AppCompatImageView course2;

    public WorkFragment() {
    }

    /**
     * 获取当前布局的id
     *
     * @return layoutID
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_new_work;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Fills the six view fields that onLoadData2Remote and onClick rely on.
        working = (TextView) rootView.findViewById(R.id.text_fragment_homework_working);
        worked = (TextView) rootView.findViewById(R.id.text_fragment_homework_finished);
        scorerecord = (TextView) rootView.findViewById(R.id.text_fragment_homework_scorerecord);
        scoreanalysis = (TextView) rootView.findViewById(R.id.text_fragment_homework_scoreanalysis);
        course1 = (AppCompatImageView) rootView.findViewById(R.id.text_fragment_homework_course1);
        course2 = (AppCompatImageView) rootView.findViewById(R.id.text_fragment_homework_course2);
    }

    @Override
    protected void onLoadData2Remote() {
        // Listeners are attached here rather than in onInitView; the fields must already have been
        // filled by onInitView, or these calls would dereference null.
        working.setOnClickListener(this);
        worked.setOnClickListener(this);
        scorerecord.setOnClickListener(this);
        scoreanalysis.setOnClickListener(this);
        course1.setOnClickListener(this);
        course2.setOnClickListener(this);



    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        // No presenter: the tab only navigates and makes no requests of its own.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_fragment_homework_course1:
                HomeWorkH5Activity.jumpTo(mContext, "课程", HomeWorkH5Activity.course1);
                break;
            case R.id.text_fragment_homework_course2:
                HomeWorkH5Activity.jumpTo(mContext, "课程", HomeWorkH5Activity.course2);
                break;
            case R.id.text_fragment_homework_finished://已完成
                // The second argument selects the list: "did" for finished homework, "doing" for
                // homework in progress.
                ChildWorkListActivity.jumpTo(mContext,"did");
                break;
            case R.id.text_fragment_homework_scoreanalysis://成绩分析
                // The page title is taken from the tapped label's current text, so it matches what
                // the user saw.
                HomeWorkH5Activity.jumpTo(mContext, scoreanalysis.getText().toString(), HomeWorkH5Activity.scoreanalysis);
                break;
            case R.id.text_fragment_homework_scorerecord://成绩记录
                HomeWorkH5Activity.jumpTo(mContext, scorerecord.getText().toString(), HomeWorkH5Activity.scorerecord);
                break;
            case R.id.text_fragment_homework_working://进行中
                ChildWorkListActivity.jumpTo(mContext,"doing");
                break;
            default:
                break;
        }
    }
}
