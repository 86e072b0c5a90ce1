/*
 * Lists students fetched by the presenter's getChildInfoList and delivered to getMyChildSucess,
 * then opens a follow-up screen for the one tapped. The static titleName, set by jumpTo, is both
 * the title bar text and the switch that decides where a tap leads. That lets the same screen
 * serve the comment flow and the timetable flow.
 */
package com.dordetra.xinxiaoyuan.ui.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.StudentCommentAdapter;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ChildInfoPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ChildInfoContract;
import com.dordetra.xinxiaoyuan.ui.activity.homework.TimeTableActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择孩子进行点评
 */

public class StudentCommentActivity extends BaseActivity<ChildInfoPresenter> implements ChildInfoContract.View {

    private ListView listView;
    private StudentCommentAdapter adapter;
    private List<StudentBean> list=new ArrayList<>();
    /**
     * Holds the title passed to the most recent jumpTo call. initTilte and the click handler
     * compare and show it as it stands.
     */
    private static String titleName;

    public static void jumpTo(Context context,String title) {
        Intent intent=new Intent(context,StudentCommentActivity.class);
        context.startActivity(intent);
        titleName = title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_comment;
    }

    @Override
    protected void initDate() {
        initTilte();
        listView= (ListView) findViewById(R.id.list_child);
        adapter=new StudentCommentAdapter(this,R.layout.item_layout_comment_child_info,list);
        listView.setAdapter(adapter);
        mPresenter.getChildInfoList();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            StudentBean student = list.get(position);
            // the page title decides where a selected student leads
            if(TextUtils.equals(titleName, "老师点评")){
                // A null comment makes CommentDetailActivity fetch that student's comment itself,
                // since this activity is recorded as the caller.
                CommentDetailActivity.jumpTo(this, student, null);
            }else if(TextUtils.equals(titleName, "学生课程")){
                TimeTableActivity.jumpTo(this, student);
            }

        });
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(titleName);
        setTitleLeftLister(v-> finish());
        setTitleRightDrawableGone();
    }

    @Override
    protected ChildInfoPresenter onInitLogicImpl() {
        return new ChildInfoPresenter(this);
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
     * Errors are not shown here, so a failed load leaves the list empty.
     */
    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void getMyChildSucess(List<StudentBean> list) {
        // Replaces the contents of the list shared with the adapter, then redraws.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
