/*
 * Declares loading a student's current teacher evaluation and its history. The current one comes
 * back as a single Comment and the history as a list; both calls need a Context.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.jsondata.Comment;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 老师评价
 */

public interface CommentContract {

    void getCommentByStudentId(Context context, String studentId);

    void getCommentHisByStudentId(Context context, String studentId);

    interface View extends BaseView {

        void getCommentSuccess(Comment comment);

        void getCommentHisSuccess(List<Comment> list);

        void showErrorMessage(String msg);
    }

}
