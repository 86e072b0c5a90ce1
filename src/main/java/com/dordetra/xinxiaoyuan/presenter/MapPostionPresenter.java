/*
 * Serves a map screen with two lookups. getChildrenPositonByBagId asks for the positions reported
 * by one device key between two times, and handlerChildPostion turns usable entries into LatLng
 * points for the track. getBindingDevice collects the ids of the locally stored students under the
 * saved phone, asks which devices are bound to them, passes the list to the view and stores each
 * device. Both calls report failures through showErrorMessage with the shared error-string
 * mapping.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.BindingDevice;
import com.dordetra.xinxiaoyuan.jsondata.ChildPosition;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.modle.DeviceHelper;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.MapPostionContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MapPostionPresenter extends BasePresneter<MapPostionContract.View>implements MapPostionContract {


    public MapPostionPresenter(MapPostionContract.View view) {
        attachView(view);
    }

    @Override
    public void getChildrenPositonByBagId(String keyid, long startTime, long endTime) {
        // An empty key sends no request and shows a fixed message instead.
        if(TextUtils.isEmpty(keyid)){
            getView().showErrorMessage("还未绑定设备");
        }else{
            // startTime and endTime are passed through as given.
            ApiFactory.createPositonApiService().getChildrenPositonByBagId(keyid,startTime,endTime).compose(TransformUtils.<ChildPosition>mainThread()).subscribe(new CallBack<ChildPosition>() {
                @Override
                public void successful(ChildPosition body) {
                    String erro = body.getErrormsg();
                    // There is no "1" token branch here; any errormsg other than ApiConfig.CODE is
                    // shown as it is.
                    if(TextUtils.equals(erro,ApiConfig.CODE)){
                        List<ChildPosition.DataBean> positons = body.getData();
                        // An empty list shows the same fixed message that handlerChildPostion uses
                        // when no point survives parsing.
                        if(positons.size()>0){
                            handlerChildPostion(positons);
                        }else{
                            getView().showErrorMessage("当前时间段，暂无位置信息");
                        }
                    }else{
                        getView().showErrorMessage(erro);
                    }
                }

                @Override
                public void beginStart() {

                }

                @Override
                public void onError(Throwable e) {
                    String erro = e.getMessage();
                    if(TextUtils.isEmpty(erro)){
                        erro = ResUtils.getString(R.string.ServiceException);
                    }else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                        erro = ResUtils.getString(R.string.NetException);
                    } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                        erro =ResUtils.getString(R.string.ServiceException);
                    }
                    getView().showErrorMessage(erro);
                }
            });
        }
    }

    @Override
    public void getBindingDevice() {
        // Uses the phone stored at login, the same value savaMyStudent wrote onto each student.
        String phone =SharedPreferencesUtils.getString(SharePreTag.PHONE);
        List<String>  studentId = new ArrayList<>();
        List<StudentBean> list  =StudentBeanHelper.getAllStudnetByParentPhone(phone);
        for (StudentBean bean:list){
            studentId.add(bean.getId());
        }
        // strip the list brackets to get a comma-separated id string
        String studentid_str = studentId.toString();
        // List.toString gives "[11, 12]" for ids 11 and 12, which becomes "11, 12"; the space
        // after each comma is kept.
        if(studentid_str.contains("[")&&studentid_str.contains("]")){
            studentid_str = studentid_str.replace("[","").replace("]","");
        }

        // With no stored students the string is "[]" and becomes empty, so no request is made and
        // the view gets no callback.
        if(!TextUtils.isEmpty(studentid_str)){
            String sign =UserInfoHelper.getUserSign();
            ApiFactory.createApiService().getBindingDevice(sign,studentid_str).compose(TransformUtils.<BindingDevice>mainThread()).subscribe(new CallBack<BindingDevice>() {
                @Override
                public void successful(BindingDevice body) {
                    String code = body.getErrormsg();
                    if(TextUtils.equals(code,ApiConfig.CODE)){
                        List<Device> dataBeen  = body.getData();
                        // The view receives the list before any device is stored locally.
                        getView().getBindingDeviceSuccess(dataBeen);
                        if(dataBeen.size()>0){
                            // Each device is stored with insertOrReplace, so repeated lookups
                            // update existing rows rather than adding new ones.
                            for (Device device:dataBeen){
                                DeviceHelper.insertOrReplace(device);
                            }
                        }
                    }else{
                        getView().showErrorMessage(code);
                    }
                }

                @Override
                public void beginStart() {

                }

                @Override
                public void onError(Throwable e) {
                    String erro = e.getMessage();
                    if(TextUtils.isEmpty(erro)){
                        erro = ResUtils.getString(R.string.ServiceException);
                    }else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                        erro = ResUtils.getString(R.string.NetException);
                    } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                        erro =ResUtils.getString(R.string.ServiceException);
                    }
                    getView().showErrorMessage(erro);
                }
            });

        }


    }

    /**
     * Keeps the server's order and drops any entry whose latitude or longitude is empty or fails
     * to parse, for example a longitude of "abc".
     */
    private void handlerChildPostion(List<ChildPosition.DataBean> positons) {
        List<LatLng> latLngs = new ArrayList<>();
        for(ChildPosition.DataBean bean:positons){
            String lat = bean.getLatitude();
            String lng=bean.getLongitude();
            if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
                try {
                    // LatLng takes latitude first, then longitude.
                    LatLng ll = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
                    latLngs.add(ll);
                }catch (Exception e){
                    // A bad entry is logged and skipped; the remaining points are still used.
                    e.printStackTrace();
                }
            }
        }
        // If every entry was dropped, the user sees the same fixed message as for an empty reply.
        if (latLngs.size() > 0) {
            getView().showTrackSucess(latLngs);
        } else {
            getView().showErrorMessage("当前时间段，暂无位置信息");
        }
    }


}
