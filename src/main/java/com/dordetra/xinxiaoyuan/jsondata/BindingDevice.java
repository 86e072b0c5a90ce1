/*
 * Holds the parsed bound-device reply: after errormsg, data lists Device rows whose id is used to
 * ask for that device's positions.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.dordetra.xinxiaoyuan.modle.Device;
import java.util.List;

/**
 * Reply of Positiondevice/get: the devices bound to the children.
 */
public class BindingDevice {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<Device> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<Device> getData() {
        return data;
    }
}
