/*
 * Holds one parsed page of the children's homework. Each DataBean is one assignment with its
 * student, subject, date, text, images and voice clip; errormsg is checked before data.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of Homework/getHomework: a page of homework of the children.
 */
public class ChildWorking {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<DataBean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so an assignment can be passed whole in an Intent or Bundle extra, for example
     * to a detail screen.
     */
    public static class DataBean implements Serializable {
        private String acceptid; // 作业接收编号
        private String subject; // 科目
        private String studentname;
        private String title;
        private String regdate_day; // 布置日期
        private String content;
        /**
         * For example, "a.jpg,b.jpg" splits on the comma into two images; a null or empty value
         * means no pictures.
         */
        private String pic_str; // 图片, 逗号分隔
        private String sound; // 语音

        public String getAcceptid() {
            return acceptid;
        }

        public String getSubject() {
            return subject;
        }

        public String getStudentname() {
            return studentname;
        }

        public String getTitle() {
            return title;
        }

        public String getRegdate_day() {
            return regdate_day;
        }

        public String getContent() {
            return content;
        }

        public String getPic_str() {
            return pic_str;
        }

        public String getSound() {
            return sound;
        }
    }
}
