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
    private List<DataBean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id; // 班级编号
        private String name; // 班级名称
        private String schoolid;
        private String schoolname;
        private List<TeacherBean> teacher_arr;
        private List<StudentBean> student_arr;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSchoolid() {
            return schoolid;
        }

        public void setSchoolid(String schoolid) {
            this.schoolid = schoolid;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }

        public List<TeacherBean> getTeacher_arr() {
            return teacher_arr;
        }

        public void setTeacher_arr(List<TeacherBean> teacher_arr) {
            this.teacher_arr = teacher_arr;
        }

        public List<StudentBean> getStudent_arr() {
            return student_arr;
        }

        public void setStudent_arr(List<StudentBean> student_arr) {
            this.student_arr = student_arr;
        }
    }
}
