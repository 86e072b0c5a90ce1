/*
 * Holds one parsed page of school notices: after errormsg, data lists Notification entries for
 * that page.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.dordetra.xinxiaoyuan.modle.Notification;
import java.util.List;

/**
 * Reply of Schoolmsg/getSchoolmsg: a page of school notices.
 */
public class SchoolNotification {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<Notification> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<Notification> getData() {
        return data;
    }
}
