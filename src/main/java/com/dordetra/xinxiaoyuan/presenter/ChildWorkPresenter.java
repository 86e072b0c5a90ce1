/*
 * Loads a parent's children's homework page by page and marks a single homework entry finished,
 * relaying each server reply to the attached view. Both requests read the stored user sign, go
 * through the API service and switch results to the main thread via TransformUtils. The reply is
 * then sorted by its errormsg field: a value equal to ApiConfig.CODE is success, "1" sends the
 * view to its token-error handler, and anything else is shown as the message. Transport failures
 * run the same message mapping in onError in both methods.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.ChildWorking;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ChildWorkContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class ChildWorkPresenter extends BasePresneter<ChildWorkContract.View> implements ChildWorkContract {
    public static final String did = "did";
    public static final String doing = "doing";

    /**
     * Attaches the view at construction, so getView() inside the callbacks returns it.
     */
    public ChildWorkPresenter(ChildWorkContract.View view) {
        attachView(view);
    }

    @Override
    public void getChildWorkByParentId(final String status, final String page) {
        // An empty or null status sends no request and gives the view no callback at all.
        if (!TextUtils.isEmpty(status)) {
            String sign = UserInfoHelper.getUserSign();
            // Page size is fixed at ten items per request; the caller only picks the page number,
            // as a string.
            String page_size = "10";
            ApiFactory.createApiService()
                    .getChildWorkByParentId(sign, status, page, page_size)
                    .compose(TransformUtils.<ChildWorking>mainThread())
                    .subscribe(new CallBack<ChildWorking>() {
                        @Override
                        public void beginStart() {
                        }

                        @Override
                        public void successful(ChildWorking body) {
                            String code = body.getErrormsg();
                            // The errormsg field carries the status code here, not a readable
                            // message, except in the last branch where it is shown as-is.
                            if (TextUtils.equals(code, ApiConfig.CODE)) {
                                List<ChildWorking.DataBean> dataBeanList = body.getData();
                                if (dataBeanList != null) {
                                    if (dataBeanList.size() > 0) {
                                        getView().getChildWorkSucess(dataBeanList);
                                    } else {
                                        // An empty list is told apart by page: page "1" with no
                                        // rows means there is no homework, while any later page
                                        // means the list has run out, e.g. page "3" returning []
                                        // shows the no-more message. This is a string match, so
                                        // "01" counts as a later page.
                                        if (TextUtils.equals(page, "1")) {
                                            getView().showErrorMessage("暂无作业");
                                        } else {
                                            getView().showErrorMessage("没有更多了");
                                        }
                                    }

                                } else {
                                    // A null data list always gets the no-homework message,
                                    // whatever page was asked for.
                                    getView().showErrorMessage("暂无作业");
                                }

                            } else if (TextUtils.equals(code, "1")) {
                                getView().tokenErro();
                            } else {
                                getView().showErrorMessage(code);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Maps the exception text to a display string: no text becomes the
                            // service-exception resource, a message equal to the netexception
                            // resource becomes NetException, one equal to HTTP404 also becomes the
                            // service-exception text, and any other message is shown unchanged.
                            String erro = e.getMessage();
                            if (TextUtils.isEmpty(erro)) {
                                erro = ResUtils.getString(R.string.ServiceException);
                            } else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                                erro = ResUtils.getString(R.string.NetException);
                            } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                                erro = ResUtils.getString(R.string.ServiceException);
                            }
                            getView().showErrorMessage(erro);
                        }

                    });
        }

    }

    @Override
    public void childFinishedWorkById(final ChildWorking.DataBean working) {
        // A null entry sends nothing; otherwise the request is keyed by the entry's acceptid.
        if (working != null) {
            String sign = UserInfoHelper.getUserSign();
            String id = working.getAcceptid();
            ApiFactory.createApiService()
                    .childFinishedWorkById(sign, id)
                    .compose(TransformUtils.<Sucess>mainThread())
                    .subscribe(new CallBack<Sucess>() {
                        @Override
                        public void beginStart() {
                        }

                        @Override
                        public void successful(Sucess body) {
                            String code = body.getErrormsg();
                            if (TextUtils.equals(code, ApiConfig.CODE)) {
                                // Success carries no data back; the view is only told the finish
                                // call went through.
                                getView().childFinishedWorkSucess();
                            } else if (TextUtils.equals(code, "1")) {
                                getView().tokenErro();
                            } else {
                                getView().showErrorMessage(code);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String erro = e.getMessage();
                            if (TextUtils.isEmpty(erro)) {
                                erro = ResUtils.getString(R.string.ServiceException);
                            } else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                                erro = ResUtils.getString(R.string.NetException);
                            } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                                erro = ResUtils.getString(R.string.ServiceException);
                            }
                            getView().showErrorMessage(erro);
                        }

                    });
        }

    }
}
