/*
 * Holds the parsed address-book reply. Each DataBean is one class, carrying its id, name and
 * school plus teacher_arr and student_arr. The classes' parent lists sit one level lower, inside
 * each StudentBean. Fields are filled only by deserialization, so a list is null when its key is
 * missing.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import java.util.List;

/**
 * Reply of Phonebook/getAll: one entry per class with its teachers and its students; each
 * student carries its parents in parent_arr.
 */
public class AllContract {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    /**
     * One entry per class; this is null when the reply carries no data key.
     */
    private List<DataBean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id; // 班级编号
        private String name; // 班级名称
        private String schoolid;
        private String schoolname;
        /**
         * A class with no teachers or students may give null rather than an empty list, so callers
         * need a null check.
         */
        private List<TeacherBean> teacher_arr;
        private List<StudentBean> student_arr;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSchoolid() {
            return schoolid;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public List<TeacherBean> getTeacher_arr() {
            return teacher_arr;
        }

        public List<StudentBean> getStudent_arr() {
            return student_arr;
        }
    }
}
