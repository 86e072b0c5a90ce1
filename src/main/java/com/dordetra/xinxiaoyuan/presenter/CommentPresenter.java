/*
 * Fetches a student's current comment and comment history and reports them to the attached view.
 * Both methods first check connectivity with the caller's context, then send a request only when
 * the student id is non-empty and a view is bound. Success is judged by the reply's success text
 * matching a fixed string, not by a status code; otherwise the reply's errormsg is shown.
 * Transport errors are mapped to display strings in onError, the same way in both methods.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Comment;
import com.dordetra.xinxiaoyuan.jsondata.CommentBase;
import com.dordetra.xinxiaoyuan.jsondata.CommentList;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.CommentContract;
import com.dordetra.xinxiaoyuan.utils.NetUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends BasePresneter<CommentContract.View> implements CommentContract{
    /**
     * Holds the latest history rows. It is refilled on each successful history reply, and the same
     * list object is handed to the view every time, so the view's reference changes contents on
     * the next load.
     */
    private List<Comment>list=new ArrayList<>();
    public CommentPresenter(CommentContract.View view) {
        attachView(view);
    }

    @Override
    public void getCommentByStudentId(Context context, String studentId) {
         // The network check runs before the id and view-binding check, so the no-network message
         // is shown even when the id is empty.
         if (!NetUtils.isInternetConnection(context)){
             getView().showErrorMessage("没有网络");
             return;
         }
        // An empty id or an unbound view sends nothing and reports nothing to the view.
        if (!TextUtils.isEmpty(studentId)&&isViewBind()){//视图不为空时
            ApiFactory.createApiService()
                    .getCommentByStudentid(studentId)
                    .compose(TransformUtils.<CommentBase>mainThread())
                    .subscribe(new CallBack<CommentBase>() {
                        @Override
                        public void beginStart() {
                        }

                        @Override
                        public void successful(CommentBase body) {
                            String success=body.getSuccess();
                            String erro=body.getErrormsg();
                            // A null or different success text falls to the else branch and shows
                            // errormsg.
                            if (!TextUtils.isEmpty(success)&&TextUtils.equals(success,"返回成功")){
                                Comment comment=body.getData();
                                // A successful reply with null data is dropped silently; the view
                                // gets neither a success nor an error.
                                if (comment!=null){
                                    getView().getCommentSuccess(comment);
                                }

                            }else {
                                getView().showErrorMessage(erro);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Empty exception text and an HTTP404 match both become the
                            // service-exception string, a netexception match becomes NetException,
                            // and any other text is shown as-is.
                            String erro=e.getMessage();
                            if (TextUtils.isEmpty(erro)){
                                erro= ResUtils.getString(R.string.ServiceException);
                            }else if (TextUtils.equals(erro,ResUtils.getString(R.string.netexception))){
                                erro=ResUtils.getString(R.string.NetException);
                            }else if (TextUtils.equals(erro,ResUtils.getString(R.string.HTTP404))){
                                erro=ResUtils.getString(R.string.ServiceException);
                            }
                            getView().showErrorMessage(erro);
                        }

                    });
        }

    }

    @Override
    public void getCommentHisByStudentId(Context context, String studentId) {
        if (!NetUtils.isInternetConnection(context)){
            getView().showErrorMessage("没有网络");
            return;
        }

        if (!TextUtils.isEmpty(studentId)&&isViewBind()){//视图不为空时
            ApiFactory.createApiService()
                    .getCommentHisByStudentid(studentId)
                    .compose(TransformUtils.<CommentList>mainThread())
                    .subscribe(new CallBack<CommentList>() {
                        @Override
                        public void beginStart() {
                        }

                        @Override
                        public void successful(CommentList body) {
                            String success=body.getSuccess();
                            String erro=body.getErrormsg();
                            if (!TextUtils.isEmpty(success)&&TextUtils.equals(success,"返回成功")){
                                // Clearing before addAll replaces the rows rather than appending,
                                // so repeated loads do not duplicate entries.
                                list.clear();
                                list.addAll(body.getData());
                                getView().getCommentHisSuccess(list);
                            }else {
                                getView().showErrorMessage(erro);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String erro=e.getMessage();
                            if (TextUtils.isEmpty(erro)){
                                erro= ResUtils.getString(R.string.ServiceException);
                            }else if (TextUtils.equals(erro,ResUtils.getString(R.string.netexception))){
                                erro=ResUtils.getString(R.string.NetException);
                            }else if (TextUtils.equals(erro,ResUtils.getString(R.string.HTTP404))){
                                erro=ResUtils.getString(R.string.ServiceException);
                            }
                            getView().showErrorMessage(erro);
                        }

                    });
        }

    }
}
