/*
 * Logs the user out on the server by sending the stored user sign. The reply's errormsg is read as
 * a status: ApiConfig.CODE leads to loginoutSucess, "1" to tokenErro, and anything else is shown
 * as a message. Transport failures are mapped to resource strings the same way as the other
 * presenters.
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
import com.dordetra.xinxiaoyuan.presenter.contract.LoginoutContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class LoginoutPresenter extends BasePresneter<LoginoutContract.View>implements LoginoutContract{

    /**
     * No view field is kept and nothing is checked for null; every result goes through getView().
     */
    public LoginoutPresenter(View view) {
        attachView(view);
    }

    @Override
    public void loginout(Context context) {
        String sign =UserInfoHelper.getUserSign();
        ApiFactory.createApiService().loginout(sign).compose(TransformUtils.mainThread()).subscribe(new CallBack<Sucess>() {
            @Override
            public void beginStart() {

            }

            @Override
            public void successful(Sucess body) {
                String erro = body.getErrormsg();
                if(TextUtils.equals(ApiConfig.CODE,body.getErrormsg())){
                    // Only this branch reports a completed logout to the view.
                    getView().loginoutSucess();
                }else if(TextUtils.equals(erro,"1")){
                    getView().tokenErro();
                }else{
                    getView().showErrorMessage(erro);
                }
            }

            @Override
            public void onError(Throwable e) {
                String erro = e.getMessage();
                // Empty messages and the 404 text both become ServiceException, the netexception
                // text becomes NetException, and any other message passes through.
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
