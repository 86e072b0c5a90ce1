/*
 * Holds the parsed parent reply: callers check errormsg, then read data.student_arr for the
 * children. There are no setters, so the fields are set only by deserialization.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.dordetra.xinxiaoyuan.modle.StudentBean;
import java.util.List;

/**
 * Reply of Phonebook/getParentInfo: the children of one parent.
 */
public class AParent {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private DataBean data;

    public String getErrormsg() {
        return errormsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<StudentBean> student_arr;

        public List<StudentBean> getStudent_arr() {
            return student_arr;
        }
    }
}
