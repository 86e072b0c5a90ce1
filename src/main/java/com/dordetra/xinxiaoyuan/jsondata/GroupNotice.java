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
        private String title;
        private String content;
        private String regdate; // 发布时间(秒)
        private String pic_str; // 图片, 逗号分隔

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRegdate() {
            return regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getPic_str() {
            return pic_str;
        }

        public void setPic_str(String pic_str) {
            this.pic_str = pic_str;
        }
    }
}
