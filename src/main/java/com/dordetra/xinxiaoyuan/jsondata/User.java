/*
 * Holds the parsed login reply. When errormsg is "0", data carries both the signed-in user's
 * record and the user's children.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import java.util.List;

/**
 * Reply of Login/dologin. data.details is stored as the signed-in UserInfo and
 * data.student_list as the parent's children.
 */
public class User {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private DataBean data;

    public String getErrormsg() {
        return errormsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Parsed straight into the greenDAO UserInfo entity, so its id can be stored as the
         * USER_INFO primary key.
         */
        private UserInfo details; // 登录用户信息
        private List<StudentBean> student_list; // 我的孩子

        public UserInfo getDetails() {
            return details;
        }

        public List<StudentBean> getStudent_list() {
            return student_list;
        }
    }
}
