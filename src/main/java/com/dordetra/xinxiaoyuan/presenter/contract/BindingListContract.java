/*
 * Declares the device binding operations for a child and the view callbacks: one success callback
 * for each operation plus a shared error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 定位设备绑定
 */

public interface BindingListContract {

    void addBindingDevice(String studentId, String deviceid, String type);

    /**
     * Delete and update take no arguments, so the device they act on must come from the
     * implementing presenter.
     */
    void deleteBindingDevice();

    void updateBindingDevice();

    /**
     * Lists the devices bound to the signed-in parent's children.
     */
    void getBindingDevice();

    interface View extends BaseView {

        void getBindingDeviceSuccess(List<Device> dataBeen);

        void addBindingDeviceSuccess();

        void updateBindingDeviceSuccess();

        void deleteBindingDeviceSuccess();

        void showErrorMessage(String msg);
    }

}
