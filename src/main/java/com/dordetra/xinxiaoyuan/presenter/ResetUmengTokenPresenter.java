/*
 * Sends a new device token to the server for the user read when the presenter was built.
 * resetUmengToken does nothing at all if no user was stored then, so no callback reaches the view
 * in that case.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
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
import com.dordetra.xinxiaoyuan.presenter.contract.ResetUmengTokenContrat;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class ResetUmengTokenPresenter extends BasePresneter<ResetUmengTokenContrat.View> implements ResetUmengTokenContrat {

    /**
     * Read once in the constructor and never refreshed, so a user who logs in after the presenter
     * is created is not seen here.
     */
    UserInfo user ;
    public ResetUmengTokenPresenter(ResetUmengTokenContrat.View view) {
        attachView(view);
        user = UserInfoHelper.getUser();

    }

    @Override
    public void resetUmengToken(Context context, String umengToken) {

        if(user!=null)
        {
            // Sends the fixed first argument "3" together with the stored user's id and the given
            // token.
            ApiFactory.createApiService()
                    .resetUserUmengToken("3",user.getId(), umengToken)
                    .compose(TransformUtils.<Sucess>mainThread())
                    .subscribe(new CallBack<Sucess>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(Sucess body) {

                            // Only ApiConfig.CODE counts as success. There is no "1" token branch
                            // here, so every other value is shown as the message text.
                            String code = body.getErrormsg();
                            if (TextUtils.equals(code, ApiConfig.CODE)) {

                                getView().showResetSucess();
                            } else {
                                getView().showErrorMessage(code);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                            // An empty message, or one equal to the HTTP404 resource, becomes the
                            // ServiceException text, and one equal to the netexception resource
                            // becomes NetException. Any other message is passed on as it is.
                            String erro = e.getMessage();
                            if(TextUtils.isEmpty(erro))
                                erro = ResUtils.getString(R.string.ServiceException);
                            else if(TextUtils.equals(erro,ResUtils.getString(R.string.netexception)))
                                erro = ResUtils.getString(R.string.NetException);
                            else if(TextUtils.equals(erro,ResUtils.getString(R.string.HTTP404)))
                                erro = ResUtils.getString(R.string.ServiceException);
                            getView().showErrorMessage(erro);
                        }
                    });
        }

    }
}
