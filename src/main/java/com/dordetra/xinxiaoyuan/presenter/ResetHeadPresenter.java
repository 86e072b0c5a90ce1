/*
 * Sends two kinds of update for the current user, with the user's sign. resetUserHead joins a list
 * of strings into one comma-separated head value, sends it, and on success returns that value to
 * the view. resetUserInfo sends name, logo, sex and birth as given and reports success with no
 * value. Both read the reply's errormsg the same way: ApiConfig.CODE is success, "1" calls
 * tokenErro, and any other text is shown. Request failures are turned into resource strings when
 * their message matches a known one.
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
import com.dordetra.xinxiaoyuan.presenter.contract.ResetHeadContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class ResetHeadPresenter extends BasePresneter<ResetHeadContract.View> implements ResetHeadContract {
    /**
     * Kept alongside attachView; the shown code reads it only for the null check in resetUserHead.
     */
    private ResetHeadContract.View view;

    public ResetHeadPresenter(ResetHeadContract.View view) {
        attachView(view);
        this.view = view;
    }

    @Override
    public void resetUserHead(Context context, List<String> data) {
        // With a null view, nothing is built or sent.
        if (view != null) {
            // Each item gets a trailing comma. For example, ["x","y","z"] builds "x,y,z,", and the
            // trim below gives "x,y,z".
            StringBuffer res = new StringBuffer();
            for (String str : data) {
                res.append(str +",");
            }
            String logo = res.toString();
            // An empty list leaves logo empty, so no request is sent and the view is not called.
            if (!TextUtils.isEmpty(logo)) {
                if (logo.endsWith(",")){
                    logo = logo.substring(0, logo.length()-1);
                }
                // A final copy is needed because the success callback passes this value to
                // showResetSucess.
                final String head = logo;
                String sign = UserInfoHelper.getUserSign();
                // Only the sign and the joined head value are sent; context is not used.
                ApiFactory.createApiService().resetUserHead(sign, head)
                        .compose(TransformUtils.<Sucess>mainThread())
                        .subscribe(new CallBack<Sucess>() {
                            @Override
                            public void beginStart() {

                            }

                            @Override
                            public void successful(Sucess body) {
                                // Success means errormsg equals ApiConfig.CODE; "1" is handled
                                // separately from other error text.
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
                                // Empty message gives ServiceException, the netexception text
                                // gives NetException, and the HTTP404 text gives ServiceException;
                                // any other message is shown unchanged.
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

    /**
     * Unlike resetUserHead, this sends without a view null check or any empty-value check; the
     * arguments go to the request exactly as passed.
     */
    @Override
    public void resetUserInfo(String name, String logo, String sex, String birth) {
        String sign = UserInfoHelper.getUserSign();
        // The logo string is sent as is, with no joining or comma trimming.
        ApiFactory.createApiService().resetUserInfo(sign, name, logo, sex, birth)
                .compose(TransformUtils.<Sucess>mainThread())
                .subscribe(new CallBack<Sucess>() {
                    @Override
                    public void successful(Sucess body) {
                        String erro = body.getErrormsg();
                        if (TextUtils.equals(ApiConfig.CODE, body.getErrormsg())) {
                            // This no-argument showResetSucess is a different call from the one
                            // that receives the head value.
                            getView().showResetSucess();
                        } else if (TextUtils.equals(erro, "1")) {
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(erro);
                        }
                    }

                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same mapping as resetUserHead: empty gives ServiceException, the
                        // netexception text gives NetException, and the HTTP404 text gives
                        // ServiceException.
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
