/*
 * Drives the forgot-password screen in two steps. getCode checks the phone number, makes a 4-digit
 * nonce and sends a signed request so that a code is texted. On success it hands the nonce to the
 * view. resetPassWord then checks the password fields locally and posts the phone, code and new
 * password. Each request is switched to the main thread before its callback runs, and every
 * outcome reaches the view through showErrorMessage or a success method. The nonce is the only
 * state kept between calls.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetPassContract;
import com.dordetra.xinxiaoyuan.utils.MD5Utils;
import com.dordetra.xinxiaoyuan.utils.RandomUtil;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class ResetPassPresenter extends BasePresneter<ResetPassContract.View> implements ResetPassContract {
    /**
     * The success callback reads this field when it runs, not when the request is made, so it
     * reports the nonce of the most recent getCode call.
     */
    private String randomCode;

    public ResetPassPresenter(ResetPassContract.View view) {
        attachView(view);
    }

    @Override
    public void getCode(String phone, String type) {

        // The checks run in order and stop at the first failure: empty, then first char not "1",
        // then length not exactly 11. For example, "2345678901" fails the second check and
        // "138000" fails the third.
        if (TextUtils.isEmpty(phone)) {
            getView().showErrorMessage("手机号码不能为空");
            return;
        } else if (!phone.startsWith("1")) {
            getView().showErrorMessage("手机号码不合法");
            return;
        }else if (phone.length()!=11) {
            getView().showErrorMessage("手机号码不合法");
            return;
        }

        // Four-digit nonce. It is built into sign here and, on success, given back to the view
        // through getCodeSucess.
        randomCode = RandomUtil.generateNum(4);

        // sign = "<nonce><salt>,md5(md5(<nonce><salt>))"; the server makes the code and texts it
        String res = randomCode + "SIGN_SALT";
        String md5 = MD5Utils.getMessageDigest(MD5Utils.getMessageDigest(res));
        String sign = res + "," + md5;

        ApiFactory.createApiService()
                .getMsgCode(sign, type, phone)
                .compose(TransformUtils.mainThread())
                .subscribe(new CallBack<Sucess>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Sucess body) {

                        // The server status comes back in errormsg. ApiConfig.CODE means the code
                        // was sent, "1" goes to tokenErro, and any other value is shown to the
                        // user as the message text itself.
                        String code = body.getErrormsg();
                        if (TextUtils.equals(code, ApiConfig.CODE)) {
                            getView().getCodeSucess(randomCode);
                        } else if (TextUtils.equals(code, "1")) {
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(code);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Turns the throwable's message into user text. An empty message gives the
                        // ServiceException resource. A message equal to the netexception resource
                        // gives NetException, and one equal to the HTTP404 resource gives
                        // ServiceException. Any other message is shown as it is.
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

    @Override
    public void resetPassWord(String phone, String code, String pass, String repass) {


        // Which message appears depends on this order. For example, pass "abc" with repass "abd"
        // reports the mismatch before length, while "abc"/"abc" reaches the 6-char minimum. The
        // code argument is sent exactly as given.
        if (TextUtils.isEmpty(phone)) {
            getView().showErrorMessage("手机号码不能为空");
            return;
        }
        else if (TextUtils.isEmpty(pass)) {
            getView().showErrorMessage("请输入密码");
            return;

        } else if (TextUtils.isEmpty(repass)) {

            getView().showErrorMessage("请再次输入密码");
            return;
        } else if (!TextUtils.equals(pass, repass)) {
            getView().showErrorMessage("两次输入的密码不一致");
            return;
        } else if (pass.length() < 6) {
            getView().showErrorMessage("密码至少6位");
            return;
        }


        ApiFactory.createApiService()
                .resetPassword(phone, code, pass)
                .compose(TransformUtils.mainThread())
                .subscribe(new CallBack<Sucess>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Sucess body) {

                        // Unlike getCode, this handler has no "1" branch, so every value other
                        // than ApiConfig.CODE is shown as text.
                        String code = body.getErrormsg();
                        if (TextUtils.equals(code, ApiConfig.CODE)) {
                            getView().resetPassWordSucess();
                        } else {
                            getView().showErrorMessage(code);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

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
