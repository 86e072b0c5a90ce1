/*
 * Holds the parsed teacher reply: data.details gives the subject and data.class_arr the names of
 * the teacher's classes. Fields are filled only by deserialization.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

/**
 * Reply of Phonebook/getTeacherInfo: the teacher's subject and classes.
 */
public class Ateacher {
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
         * One entry per class, with only the name kept from each.
         */
        private List<ClassArrBean> class_arr;
        private DetailsBean details;

        public List<ClassArrBean> getClass_arr() {
            return class_arr;
        }

        public DetailsBean getDetails() {
            return details;
        }

        /**
         * Class entries keep only the name field; any other keys in the reply are dropped on
         * parsing.
         */
        public static class ClassArrBean {
            private String name; // 班级名称

            public String getName() {
                return name;
            }
        }

        public static class DetailsBean {
            private String subject; // 任教科目

            public String getSubject() {
                return subject;
            }
        }
    }
}
