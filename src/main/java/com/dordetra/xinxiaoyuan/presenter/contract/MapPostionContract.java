/*
 * Declares loading a track for one device keyid between two times, and loading the bound devices
 * to choose from. Track points arrive already as map LatLng values.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.amap.api.maps2d.model.LatLng;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 孩子位置轨迹
 */

public interface MapPostionContract {

    /**
     * startTime and endTime are Unix seconds.
     */
    void getChildrenPositonByBagId(String keyid, long startTime, long endTime);

    void getBindingDevice();

    interface View extends BaseView {

        /**
         * The track's points in time order.
         */
        void showTrackSucess(List<LatLng> latLngs);

        void getBindingDeviceSuccess(List<Device> dataBeen);

        void showErrorMessage(String msg);
    }

}
