/*
 * Fetches one page of school notifications for the given students and keeps them locally before
 * handing them to the view. getSchoolMsgByChildID sends the stored user sign with the paging
 * arguments and reads the reply's errormsg as a status code. Only a success reply with a non-empty
 * list reaches savaNotification, which stamps and stores each item and then passes the whole list
 * to the view. Transport failures are turned into resource strings before being shown.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.SchoolNotification;
import com.dordetra.xinxiaoyuan.modle.NotifacationHelper;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.GetSchoolMsgContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.List;

public class GetSchoolMsgPresenter extends BasePresneter<GetSchoolMsgContract.View>implements GetSchoolMsgContract{

    /**
     * Kept alongside attachView so the request can be skipped when the presenter was built with a
     * null view; callbacks still go through getView().
     */
    private View view;

    public GetSchoolMsgPresenter(View view) {
        attachView(view);
        this.view = view;
    }

    @Override
    public void getSchoolMsgByChildID(String studentid_str, String last_sid, String type, String page_size) {
        // With a null view nothing is sent and the view gets no callback.
        if(view != null){
            String sign =UserInfoHelper.getUserSign();
            ApiFactory.createApiService().getSchoolmsg(sign,studentid_str,last_sid,type,page_size).compose(TransformUtils.mainThread())
                    .subscribe(new CallBack<SchoolNotification>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(SchoolNotification body) {
                            String erro = body.getErrormsg();
                            // errormsg doubles as the status: equal to ApiConfig.CODE means
                            // success, "1" goes to tokenErro, and any other value is shown to the
                            // user verbatim.
                            if(TextUtils.equals(ApiConfig.CODE,body.getErrormsg())){
                                List<Notification> list = body.getData();
                                // A null data list ends silently; only an empty list produces the
                                // fixed message.
                                if(list != null ){
                                    if(list.size()>0){
                                        savaNotification(list);
                                    }else{
                                        getView().showErrorMessage("暂无学校通知");
                                    }

                                }
                            }else if(TextUtils.equals(erro,"1")){
                                getView().tokenErro();
                            }else{
                                getView().showErrorMessage(erro);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String erro = e.getMessage();
                            // Empty messages and the 404 text both become ServiceException, the
                            // netexception text becomes NetException, and any other message is
                            // shown unchanged.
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

    /**
     * Mutates each notification in place, so the view receives the same stamped objects that were
     * stored.
     */
    private void savaNotification(List<Notification> list) {
        for (Notification bean:list){
            bean.setMyPhone(SharedPreferencesUtils.getString(SharePreTag.PHONE));
            // Every saved notification starts with an empty localsound, replacing whatever the
            // server sent.
            bean.setLocalsound("");
            String pics = bean.getPic_str();
            // An empty pic_str is replaced with AppConfig.defaultHead, so stored rows never carry
            // an empty picture.
            if(TextUtils.isEmpty(pics)){
                bean.setPic_str(AppConfig.defaultHead);
            }
            NotifacationHelper.insertOrReplace(bean);
        }
        // Called once, after every item has been stored.
        getView().showSchoolMsgSucess(list);
    }
}
