/*
 * Sends a parent's leave request for a child and loads a parent's leave history, turning each
 * server reply into one call on the attached VacateContract.View. Both requests first check
 * connectivity and stop with a message when offline; the submit also needs a child and a reason.
 * Both replies are read the same way: an errormsg equal to ApiConfig.CODE is success, "1" is a
 * rejected token, and any other value is shown to the user as the error text. Every callback does
 * nothing once no view is bound.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.jsondata.VacateHis;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.VacateContract;
import com.dordetra.xinxiaoyuan.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假：提交请假和查看请假记录
 */
public class VacatePresenter extends BasePresneter<VacateContract.View> implements VacateContract {

    /**
     * Attaches the view at construction, so every later callback reaches this view for as long as
     * isViewBind reports it bound.
     */
    public VacatePresenter(VacateContract.View view) {
        attachView(view);
    }

    @Override
    public void vacateByStudent(Context context, String content, String start_time, String last_time, String studentid, String leaveday, String name) {
        // The checks run in this order and the first failure wins: offline, then no child chosen,
        // then an empty reason. For example, a chosen child with an empty reason shows 请输入请假原因 and
        // sends nothing. The two times, leaveday and name are passed on unchecked.
        if (!NetUtils.isInternetConnection(context)) {
            getView().showErrorMessage("没有网络");
            return;
        }
        if (TextUtils.isEmpty(studentid)) {
            getView().showErrorMessage("请选择请假的孩子");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            getView().showErrorMessage("请输入请假原因");
            return;
        }
        // One request is sent per call, with the six strings in parameter order, and its result
        // comes back only through the CallBack below.
        ApiFactory.createApiService()
                .vacateByStudent(content, start_time, last_time, studentid, leaveday, name)
                .compose(TransformUtils.<Sucess>mainThread())
                .subscribe(new CallBack<Sucess>() {
                    // Left empty, so this presenter shows no loading state for the submit.
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Sucess body) {
                        // The reply can arrive after the screen has gone; without this return,
                        // getView() would be used with no bound view.
                        if (!isViewBind()) {
                            return;
                        }
                        // errormsg carries the status of every reply, not only of failures, so it
                        // is compared before anything else is read from the body.
                        String erro = body.getErrormsg();
                        if (TextUtils.equals(ApiConfig.CODE, erro)) {
                            getView().vacateSucess();
                        } else if (TextUtils.equals(erro, "1")) {
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(erro);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parse failures arrive here instead of in successful; the
                        // throwable is turned into display text by the base presenter's errorText.
                        if (!isViewBind()) {
                            return;
                        }
                        getView().showErrorMessage(errorText(e));
                    }
                });
    }

    @Override
    public void vacateHisByParent(Context context, String parentId) {
        // Unlike the submit, parentId is not checked here, so an empty id is still sent and the
        // server's errormsg decides the outcome.
        if (!NetUtils.isInternetConnection(context)) {
            getView().showErrorMessage("没有网络");
            return;
        }
        ApiFactory.createApiService()
                .vacateHisByParent(parentId)
                .compose(TransformUtils.<VacateHis>mainThread())
                .subscribe(new CallBack<VacateHis>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(VacateHis body) {
                        if (!isViewBind()) {
                            return;
                        }
                        String erro = body.getErrormsg();
                        if (TextUtils.equals(ApiConfig.CODE, erro)) {
                            // No records gives an empty list, so the view clears what it shows.
                            List<VacateHis.Bean> beans = body.getData();
                            if (beans == null) {
                                beans = new ArrayList<>();
                            }
                            getView().vacateHisSucess(beans);
                        } else if (TextUtils.equals(erro, "1")) {
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(erro);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewBind()) {
                            return;
                        }
                        getView().showErrorMessage(errorText(e));
                    }
                });
    }
}
