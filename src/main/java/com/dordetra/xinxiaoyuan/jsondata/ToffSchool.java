/*
 * Holds one parsed page of arrival and leaving records: after errormsg, data lists ToffSchoolNot
 * entries.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import java.util.List;

/**
 * Reply of Comeout/getComeout: a page of arrival/leaving records.
 */
public class ToffSchool {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<ToffSchoolNot> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<ToffSchoolNot> getData() {
        return data;
    }
}
