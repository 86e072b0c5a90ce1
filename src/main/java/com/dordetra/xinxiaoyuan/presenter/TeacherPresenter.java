/*
 * Fetches one teacher's details by id and passes them to the view. The id is first stripped of a
 * "teacher_" prefix, then sent with the stored user sign. The reply is routed to
 * showOneTeacherInfo, tokenErro or an error message.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Ateacher;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.TeacherContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class TeacherPresenter extends BasePresneter<TeacherContract.View> implements TeacherContract {

    public TeacherPresenter(TeacherContract.View view) {
        attachView(view);
    }

    @Override
    public void getTeacherInfoByTeacherId(String teacherid) {

        String id = teacherid;
        // Strips the prefix, so "teacher_42" becomes "42". replace removes every occurrence, not
        // only the leading one, and ids without the prefix pass through unchanged. teacherid must
        // be non-null, because startsWith is called on it.
        if(id.startsWith("teacher_"))
            id = id.replace("teacher_","");
        String sign = UserInfoHelper.getUserSign();

        ApiFactory.createApiService().getTeacherInfoByTeacherId(sign,id)
                .compose(TransformUtils.<Ateacher>mainThread())
                .subscribe(new CallBack<Ateacher>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Ateacher body) {

                        String erro = body.getErrormsg();
                        // Success here is the literal "0", not ApiConfig.CODE. errormsg must be
                        // non-null, because equals is called on it directly.
                        if(erro.equals("0"))
                        {
                            getView().showOneTeacherInfo(body.getData());
                        }
                        else
                        {
                            // "1" goes to tokenErro. Any other non-"0" value is shown as the
                            // message text.
                            if(TextUtils.equals(erro,"1"))
                                getView().tokenErro();
                            else
                                getView().showErrorMessage(erro);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // The message is mapped to user text: empty or equal to the HTTP404
                        // resource gives ServiceException, and equal to the netexception resource
                        // gives NetException. Anything else is shown raw.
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
