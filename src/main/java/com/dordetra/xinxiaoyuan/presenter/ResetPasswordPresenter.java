/*
 * Changes the logged-in user's password. resetpassword checks the old, new and repeated passwords
 * locally, then posts the stored user sign with the old and new password. The reply is routed to
 * the view: showResetSucess, tokenErro, or an error message.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetPasswordContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class ResetPasswordPresenter extends BasePresneter<ResetPasswordContract.View> implements ResetPasswordContract {

    public ResetPasswordPresenter(ResetPasswordContract.View view) {
        attachView(view);
    }

    @Override
    public void resetpassword(Context context, String oldpass, String newpass, String repass) {



        // The first failing check wins: empty old, empty new, empty repeat, new equal to old, then
        // repeat not matching new. For example, old "a1", new "a1", repeat "b" reports
        // same-as-old, because that check comes before the match check. No minimum length is
        // checked here, unlike resetPassWord in ResetPassPresenter.
        if(TextUtils.isEmpty(oldpass))
        {
            getView().showErrorMessage("旧密码不能为空");
            return;
        }else if(TextUtils.isEmpty(newpass))
        {
            getView().showErrorMessage("新密码不能为空");
            return;
        }
        else if(TextUtils.isEmpty(repass))
        {
            getView().showErrorMessage("重新输入的新密码不能为空");
            return;
        }else if(TextUtils.equals(oldpass,newpass)){
            getView().showErrorMessage("新旧密码不能相同");
            return;
        }else if(!TextUtils.equals(newpass, repass)){
            getView().showErrorMessage("两次输入的密码不一致");
            return;
        }

         // The account is identified only through this stored sign; no phone number or user id is
         // sent with the request.
         String sign = UserInfoHelper.getUserSign();

        ApiFactory.createApiService()
                .resetUserPassword(sign, oldpass, newpass)
                .compose(TransformUtils.mainThread())
                .subscribe(new CallBack<Sucess>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Sucess body) {

                        // ApiConfig.CODE leads to showResetSucess, "1" leads to tokenErro, and any
                        // other value is shown as the message text.
                        String erro = body.getErrormsg();
                        if (TextUtils.equals(ApiConfig.CODE, body.getErrormsg())) {

                            getView().showResetSucess();
                        } else {

                            if(TextUtils.equals(erro,"1"))
                                getView().tokenErro();
                            else
                                getView().showErrorMessage(erro);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                            // An empty message, or one equal to the HTTP404 resource, becomes the
                            // ServiceException resource. One equal to the netexception resource
                            // becomes NetException. Any other message is shown unchanged.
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
