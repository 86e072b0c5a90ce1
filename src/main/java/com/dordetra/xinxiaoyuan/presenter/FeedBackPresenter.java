/*
 * Sends user feedback after checking that content is not empty. The request carries the fixed type
 * "3", the stored user's id, the phone and the content. It counts as a success only when the
 * response's errormsg equals ApiConfig.CODE; any other errormsg text is shown to the user as the
 * error.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.FeedBackContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class FeedBackPresenter extends BasePresneter<FeedBackContract.View> implements FeedBackContract {

    private FeedBackContract.View view;

    public FeedBackPresenter(FeedBackContract.View view) {
        attachView(view);
        this.view = view;
    }

    @Override
    public void userFeedBack(String phone, String content) {
        if (view != null) {
            // Every submission from this presenter uses the same type value, "3".
            String type = "3";
            // Empty or null content stops here with a prompt, and no request is sent.
            if (TextUtils.isEmpty(content)) {
                getView().showErrorMessage("请输入您要反馈的内容");

            } else {
                // The user id comes from the locally stored user, not from the view.
                UserInfo userInfo = UserInfoHelper.getUser();
                ApiFactory.createApiService().userFeedBack(type, userInfo.getId(), phone, content)
                        .compose(TransformUtils.mainThread())
                        .subscribe(new CallBack<Sucess>() {
                            @Override
                            public void successful(Sucess body) {
                                // errormsg carries the status code. When it equals ApiConfig.CODE
                                // the submission succeeded; otherwise that same string is
                                // displayed as the message.
                                String code = body.getErrormsg();
                                if (TextUtils.equals(code, ApiConfig.CODE)) {
                                    getView().FeedBackSuccess();
                                } else {
                                    getView().showErrorMessage(code);
                                }
                            }

                            @Override
                            public void beginStart() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Empty messages and the HTTP404 text become ServiceException, the
                                // netexception text becomes NetException, and anything else is
                                // shown unchanged.
                                String erro = throwable.getMessage();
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
}
