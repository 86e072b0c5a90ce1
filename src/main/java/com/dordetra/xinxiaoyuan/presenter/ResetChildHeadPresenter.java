/*
 * Uploads a new head image value for one student. It joins the given strings into one
 * comma-separated value and sends it with the user's sign and the student bean's id. On success
 * the view receives the joined value that was sent. Error handling matches the other presenters:
 * errormsg equal to ApiConfig.CODE means success, "1" calls tokenErro, and any other text is
 * shown. Failed requests are mapped through resource strings.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetChildHeadContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class ResetChildHeadPresenter extends BasePresneter<ResetChildHeadContract.View> implements ResetChildHeadContract {


    public ResetChildHeadPresenter(ResetChildHeadContract.View view) {
        attachView(view);
    }

    @Override
    public void resetStudentHead(Context context, List<String> data, StudentBean bean) {
        // Each item is followed by a comma. For example, ["a","b"] builds "a,b,", which the trim
        // below turns into "a,b".
        StringBuffer res = new StringBuffer();
        for (String str : data) {
            res.append(str + ",");
        }
        String logo = res.toString();
        // An empty list gives an empty string, and then no request is sent and the view hears
        // nothing.
        if (!TextUtils.isEmpty(logo)) {
            // A non-empty result always ends with the comma added after the last item.
            if (logo.endsWith(",")) {
                logo = logo.substring(0, logo.length() - 1);
            }
            String sign = UserInfoHelper.getUserSign();
            // A final copy is needed because the callback hands this exact value to
            // showResetSucess.
            final String head = logo;
            // The student is identified by the bean's id, so bean must not be null.
            ApiFactory.createApiService().resetStudentHead(sign, bean.getId(), head)
                    .compose(TransformUtils.<Sucess>mainThread())
                    .subscribe(new CallBack<Sucess>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(Sucess body) {
                            // Success is judged by errormsg matching ApiConfig.CODE.
                            String erro = body.getErrormsg();
                            if (TextUtils.equals(ApiConfig.CODE, body.getErrormsg())) {
                                getView().showResetSucess(head);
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
}
