/*
 * Lists the past comments for one student, who is held in a static field that jumpTo sets.
 * initDate asks the presenter for the history when a student is stored, and getCommentHisSuccess
 * replaces the list contents and notifies the adapter. Tapping a row opens CommentDetailActivity
 * with that comment. Because this activity is the caller, the detail screen shows the comment as
 * given instead of loading one.
 */
package com.dordetra.xinxiaoyuan.ui.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.CommentHisAdapter;
import com.dordetra.xinxiaoyuan.jsondata.Comment;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.CommentPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.CommentContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史点评
 */

public class CommentHisActivity extends BaseActivity<CommentPresenter> implements CommentContract.View {
    /**
     * Holds the student from the most recent jumpTo call and is passed on again to the detail
     * screen on a tap.
     */
    private static  StudentBean student;
    private ListView listView;
    private CommentHisAdapter adapter;
    private List<Comment> list=new ArrayList<>();

    public static void jumpTo(Context context, StudentBean studentBean) {
        Intent intent=new Intent(context, CommentHisActivity.class);
        context.startActivity(intent);
        student = studentBean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_comment;
    }

    @Override
    protected void initDate() {
        initTilte();
        listView= (ListView) findViewById(R.id.list_child);
        adapter=new CommentHisAdapter(this,R.layout.item_comment_his_list,list);
        listView.setAdapter(adapter);
        // With no student stored, no request is made and the list stays empty.
        if(student!=null)mPresenter.getCommentHisByStudentId(this,student.getId());
        listView.setOnItemClickListener((parent, view, position, id) -> CommentDetailActivity.jumpTo(this,student,list.get(position)));
    }
    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("历史点评");
        setTitleLeftLister(v-> finish());
        setTitleRightDrawableGone();
    }

    @Override
    protected CommentPresenter onInitLogicImpl() {
        return new CommentPresenter(this);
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
     * Errors are not shown on this screen, so a failed load leaves the list as it was.
     */
    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void getCommentSuccess(Comment comment) {

    }

    @Override
    public void getCommentHisSuccess(List<Comment> list) {
        // Fills the same list the adapter was built with instead of assigning a new one.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
