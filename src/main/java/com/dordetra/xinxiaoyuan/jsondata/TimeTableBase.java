/*
 * Wraps the timetable reply: the flat data list is cut into rows of eight cells after success or
 * errormsg is checked.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

/**
 * Reply of lesson/index: the timetable cells; success is "1" when it worked.
 */
public class TimeTableBase {
    private String success;
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<TimeTable> data;

    public String getSuccess() {
        return success;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public List<TimeTable> getData() {
        return data;
    }
}
