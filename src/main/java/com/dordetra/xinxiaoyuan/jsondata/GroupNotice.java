/*
 * Holds one parsed page of group announcements, each with a title, text, time and images. errormsg
 * is checked before data.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

/**
 * Reply of Rongcloud/getAnnouncementList: a page of group announcements.
 */
public class GroupNotice {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<DataBean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        /**
         * Seconds, so multiply by 1000 before building a java.util.Date.
         */
        private String regdate; // 发布时间(秒)
        /**
         * For example, "x.png,y.png" gives two images; null means none.
         */
        private String pic_str; // 图片, 逗号分隔

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getPic_str() {
            return pic_str;
        }
    }
}
