/*
 * Validates a new zone log entry, joins its picture strings into one comma-separated value, and
 * sends it to the API service with the current user's sign, id and type. The response is handled
 * on the main thread and routed to the view: success, a token error for code "1", or an error
 * message otherwise, with network failures mapped to resource strings.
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
import com.dordetra.xinxiaoyuan.presenter.contract.AddZoneLogContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class AddZoneLogPresenter extends BasePresneter<AddZoneLogContract.View> implements AddZoneLogContract {

    /**
     * Kept next to the attached view so that addZoneLog can skip all work when the presenter was
     * built with a null view.
     */
    private AddZoneLogContract.View view;

    public AddZoneLogPresenter(AddZoneLogContract.View view){
        this.attachView(view);
        this.view = view;
    }

    @Override
    public void addZoneLog(String content, List<String> pic_str, String schoolid, String classid) {

        if(view != null){

            // Checks run in order and the first failing one shows its message, so no request is
            // sent; classid is not checked.
            if(TextUtils.isEmpty(content)){
                getView().showErrorMessage("内容不能为空");
            }else if(TextUtils.isEmpty(schoolid)){
                getView().showErrorMessage("请选择可见班级");
            }else{
                String pics = "";
                // pic_str must be non-null; an empty list leaves pics as "".
                if(pic_str.size() > 0) {
                    StringBuffer res=new StringBuffer();
                    for (String item:pic_str){
                        res.append(item+",");
                    }
                    // Cuts off the trailing comma: ["a.jpg","b.jpg"] builds "a.jpg,b.jpg," and
                    // becomes "a.jpg,b.jpg".
                    pics= res.toString().substring(0, res.lastIndexOf(","));
                }
                UserInfo userInfo = UserInfoHelper.getUser();

                // The user type is sent as a string by concatenating it with "".
                ApiFactory.createApiService().addZoneLog(userInfo.getSign(),userInfo.getId(),content,pics,userInfo.getType()+"",schoolid,classid)
                        .compose(TransformUtils.mainThread())
                        .subscribe(new CallBack<Sucess>() {
                            @Override
                            public void beginStart() {

                            }

                            @Override
                            public void successful(Sucess body) {
                                // ApiConfig.CODE in errormsg means success, "1" means the sign is
                                // no longer accepted, and any other value is shown as the message.
                                if(TextUtils.equals(ApiConfig.CODE,body.getErrormsg())){
                                    getView().addZoneLogSucess();
                                }else if(TextUtils.equals(body.getErrormsg(),"1")){
                                    getView().tokenErro();
                                }else{
                                    getView().showErrorMessage(body.getErrormsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An empty message or one equal to the HTTP404 resource becomes
                                // ServiceException, one equal to netexception becomes
                                // NetException, and any other message is shown unchanged.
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
}
