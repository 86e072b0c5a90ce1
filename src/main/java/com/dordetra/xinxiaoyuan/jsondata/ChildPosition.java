/*
 * Holds the parsed position-log reply: data is an ordered track of points for one device, kept as
 * text coordinates.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

/**
 * Reply of Positionlog/get: the positions of a device, oldest first.
 */
public class ChildPosition {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<DataBean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text, not numbers: a map needs Double.parseDouble on latitude and longitude, which fails
         * on null or a malformed value.
         */
        private String latitude; // 纬度
        private String longitude; // 经度

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
