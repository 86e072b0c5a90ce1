/*
 * Shows one teacher's comment on a student: avatar, name, a star rating with a label, and the
 * comment body. The screen picks its mode from the activity that opened it, which jumpTo keeps in
 * a static field together with the student and the comment. Opened from StudentCommentActivity, it
 * shows the student and asks the presenter for the comment, which arrives in getCommentSuccess.
 * Opened from CommentHisActivity, it shows the comment it was given. Both paths render a comment
 * through updateCommentContent.
 */
package com.dordetra.xinxiaoyuan.ui.activity.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Comment;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.CommentPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.CommentContract;
import com.dordetra.xinxiaoyuan.ui.view.CircleImageView;

import java.util.List;

/**
 * 点评/评语 详情
 */

public class CommentDetailActivity extends BaseActivity<CommentPresenter> implements CommentContract.View {

    /**
     * These static fields carry jumpTo's arguments into initDate. They hold the values from the
     * most recent jumpTo call.
     */
    private static StudentBean student;
    private static Comment commentBean;//点评信息
    private static Activity lastActiivty;
    private CircleImageView imageHead;//老师头像
    private AppCompatTextView textName, textContent, textScore, textTime;
    private RatingBar barScore;//点评结果

    public static void jumpTo(Context context, StudentBean studentBean, Comment comment) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        context.startActivity(intent);
        student = studentBean;
        commentBean = comment;
        lastActiivty = (Activity) context;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_comment_detail;
    }

    @Override
    protected void initDate() {

        initTilte();
        imageHead = (CircleImageView) findViewById(R.id.image_comment_detail_head);
        textName = (AppCompatTextView) findViewById(R.id.text_comment_detail_name);
        barScore = (RatingBar) findViewById(R.id.bar_comment_detail_score);
        textScore = (AppCompatTextView) findViewById(R.id.text_comment_detail_score);
        textContent = (AppCompatTextView) findViewById(R.id.text_comment_detail_content);
        textTime = (AppCompatTextView) findViewById(R.id.text_comment_detail_time);
        // Six stars leave room for the ratings 6, 4 and 2 that updateCommentContent sets. The body
        // shows a placeholder until a comment is rendered.
        barScore.setNumStars(6);
        textContent.setText("    " + "未点评");
        // StudentCommentActivity passes a null comment, so this branch loads it by student id and
        // offers the history screen as the title's right action. A caller that is neither activity
        // falls through both branches and leaves only the placeholder text.
        if (lastActiivty instanceof StudentCommentActivity) {
            String logo = student.getLogo();
            Glide.with(this).load(logo).placeholder(R.drawable.icon_default_logo).error(R.drawable.icon_default_logo).into(imageHead);
            textName.setText(student.getName());
            textTime.setText("今天");
            mPresenter.getCommentByStudentId(this,student.getId());
            setTitleRightText("历史考评");
            setTitleRightLister(v-> CommentHisActivity.jumpTo(this, student));
        } else if (lastActiivty instanceof CommentHisActivity) {
            setTitleRightText("");
            // When the screen is opened from the history list, the given comment is shown
            // directly, with its own time in place of "今天".
            if (commentBean != null) {
                updateCommentContent(commentBean);
                textTime.setText(commentBean.getTime());
            }
        }

    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("点评信息");
        setTitleLeftLister(v-> finish());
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

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void getCommentSuccess(Comment comment) {
        updateCommentContent(comment);
    }

    @Override
    public void getCommentHisSuccess(List<Comment> list) {

    }

    /**
     * Empty content shows a fixed placeholder text. An empty logo or name keeps what the views
     * already show, such as the student's avatar and name set in initDate.
     */
    private void updateCommentContent(Comment comment) {
        String logo = comment.getC_logo();
        String name = comment.getName();
        String content = comment.getContent();
        if (TextUtils.isEmpty(content)) {
            textContent.setText("    " + "暂无点评内容");
        } else {
            textContent.setText("    " + content);
        }
        if (!TextUtils.isEmpty(logo)) {
            Glide.with(this).load(comment.getC_logo()).placeholder(R.drawable.icon_default_logo).error(R.drawable.icon_default_logo).into(imageHead);
        }
        if (!TextUtils.isEmpty(name)) {
            textName.setText(comment.getName());
        }
        String type = comment.getType();
        if (!TextUtils.isEmpty(type)) {
            // The type maps to a label and a star count: "1" gives 6 stars, "2" gives 4 and "3"
            // gives 2. Any other type, or an empty one, gives 0 stars and the not-rated label.
            switch (type) {
                case "1":
                    textScore.setText("优秀");
                    barScore.setRating(6);
                    break;
                case "2":
                    textScore.setText("良好");
                    barScore.setRating(4);
                    break;
                case "3":
                    textScore.setText("一般");
                    barScore.setRating(2);
                    break;
                default:
                    textScore.setText("还未评价");
                    barScore.setRating(0);
                    break;
            }
        } else {
            textScore.setText("还未评价");
            barScore.setRating(0);
        }
    }


}
