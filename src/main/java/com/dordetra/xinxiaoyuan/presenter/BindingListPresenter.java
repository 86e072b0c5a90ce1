/*
 * Binds devices to students and lists the devices bound to the current parent's children. The
 * user's sign is read once at construction and used for every request. getBindingDevice collects
 * the ids of locally stored students whose parent phone matches the saved login phone, joins them
 * into one string and asks the server for their devices; addBindingDevice sends one binding.
 * Responses use ApiConfig.CODE for success and "1" for a token error, and any other code is shown
 * as a message.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.BindingDevice;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.BindingListContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class BindingListPresenter extends BasePresneter<BindingListContract.View> implements BindingListContract {

    /**
     * Captured once in the constructor; the presenter keeps sending this value even if the stored
     * sign changes later.
     */
    private String sign;

    public BindingListPresenter(BindingListContract.View view){
        this.attachView(view);
        sign = UserInfoHelper.getUserSign();
    }


    @Override
    public void addBindingDevice(String studentId,String deviceid, String type) {
        // Returns without telling the view when the device id or type is empty; studentId is not
        // checked.
        if (TextUtils.isEmpty(deviceid)||TextUtils.isEmpty(type)){
            return;
        }else {
            // The service takes the arguments in a different order from this method: sign, type,
            // deviceid, studentId.
            ApiFactory.createApiService().addBindingDevice(sign,type,deviceid,studentId)
                    .compose(TransformUtils.mainThread())
                    .subscribe(new CallBack<Sucess>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(Sucess body) {
                            String code = body.getErrormsg();
                            if (TextUtils.equals(code, ApiConfig.CODE)) {
                                getView().addBindingDeviceSuccess();
                            }else if(TextUtils.equals(code, "1")){
                                getView().tokenErro();
                            }else{
                                getView().showErrorMessage(code);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Empty or HTTP404 messages become ServiceException, netexception
                            // becomes NetException, and other messages pass through.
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

    @Override
    public void deleteBindingDevice() {

    }

    @Override
    public void updateBindingDevice() {

    }

    @Override
    public void getBindingDevice() {

        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        final List<String> studentId = new ArrayList<>();
        // The student list comes from local storage keyed by the login phone; only the device list
        // is fetched from the server.
        List<StudentBean> list = StudentBeanHelper.getAllStudnetByParentPhone(phone);
        for(StudentBean bean:list){
            studentId.add(bean.getId());
        }
        // List.toString gives "[s1, s2]", and removing the brackets leaves "s1, s2" with a space
        // after each comma; an empty list gives "[]", which becomes "".
        String studentid_str = studentId.toString();
        if(studentid_str.contains("[")&&studentid_str.contains("]")){
            studentid_str = studentid_str.replace("[","").replace("]","");
        }

        // With no local students no request is sent and the view is not told.
        if(!TextUtils.isEmpty(studentid_str)){
            ApiFactory.createApiService().getBindingDevice(sign,studentid_str)
                    .compose(TransformUtils.mainThread())
                    .subscribe(new CallBack<BindingDevice>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(BindingDevice body) {
                            String code = body.getErrormsg();
                            if(TextUtils.equals(code,ApiConfig.CODE)){
                                List<Device> dataBeen = body.getData();
                                // The data list must be non-null; an empty list is reported as the
                                // "还未绑定设备" message instead of being passed to the view.
                                if(dataBeen.size()>0){
                                    getView().getBindingDeviceSuccess(dataBeen);
                                }else{
                                    getView().showErrorMessage("还未绑定设备");
                                }
                            }else if(TextUtils.equals(code,"1")){
                                getView().tokenErro();
                            }else{
                                getView().showErrorMessage(code);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The mapping is the same as in addBindingDevice, and the result is
                            // always shown as an error message.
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
