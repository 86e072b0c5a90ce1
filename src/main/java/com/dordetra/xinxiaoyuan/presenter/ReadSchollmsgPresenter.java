/*
 * Sends a request that reads, or marks read, one school message identified by du_id, together with
 * the user's sign, and reports the outcome to the attached view. The reply's errormsg field
 * decides the outcome. It counts as success when it equals ApiConfig.CODE, "1" leads to tokenErro,
 * and any other value is shown as the error text. When the request fails, onError turns a few
 * known exception messages into resource strings before showing them.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ReadSchollmsgContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class ReadSchollmsgPresenter extends BasePresneter<ReadSchollmsgContract.View> implements ReadSchollmsgContract {

    public ReadSchollmsgPresenter(ReadSchollmsgContract.View view) {
        attachView(view);
    }

    /**
     * 读取消息
     *
     * @param du_id
     */
    @Override
    public void readSchollmsg(String du_id) {
        // The stored user sign is sent with every request.
        String sign = UserInfoHelper.getUserSign();
        ApiFactory.createApiService().readSchollmsg(sign, du_id)
                .compose(TransformUtils.<Sucess>mainThread())
                .subscribe(new CallBack<Sucess>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Sucess body) {
                        // The outcome is read from errormsg in the body, not from any HTTP status,
                        // and the whole body is passed to the view on success.
                        String erro = body.getErrormsg();
                        if (TextUtils.equals(ApiConfig.CODE, body.getErrormsg())) {
                            getView().readSchollmsgSucess(body);
                        } else if (TextUtils.equals(erro, "1")) {
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(erro);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Empty message gives ServiceException, the netexception text gives
                        // NetException, and the HTTP404 text gives ServiceException; any other
                        // message is shown unchanged.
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
