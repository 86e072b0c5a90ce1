/*
 * Holds one parsed page of class-circle posts. Each DataBean is a post with its author, images,
 * likes and comments. It also carries two local-only flags that the server never sends and that
 * hold whether the like and comment rows are shown. The list getters replace a null list with an
 * empty one, so code may append a new like or comment to a post straight after a local action.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of Zonelog/getZoneLog: a page of class circle posts. Each post's thumb_list and
 * comment_list are never null, so a thumb or comment made here can be added to them.
 */
public class Cicle {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    /**
     * Null when the reply has no data key; an empty page parses as an empty list.
     */
    private List<DataBean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id; // 动态编号
        private String parentid; // 发布人编号
        private String content;
        private String pic_str; // 图片, 逗号分隔
        /**
         * Seconds, not milliseconds: multiply by 1000 for java.util.Date, so "1500000000" becomes
         * 1500000000000 ms.
         */
        private String regdate; // 发布时间(秒)
        private UserinfoBean userinfo; // 发布人
        /**
         * The initializer runs because the class has an implicit no-argument constructor, which
         * Gson uses, so a missing key leaves an empty list.
         */
        private List<ThumbListBean> thumb_list = new ArrayList<>(); // 点赞
        private List<CommentListBean> comment_list = new ArrayList<>(); // 评论
        /**
         * No JSON key matches this field, so it stays false after parsing: like and comment rows
         * start hidden until the setters are called.
         */
        private boolean thumbVisible; // 本地: 是否显示点赞栏
        private boolean commentVisible; // 本地: 是否显示评论栏

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getPic_str() {
            return pic_str;
        }

        public String getRegdate() {
            return regdate;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        /**
         * Returns the field itself, not a copy, so an item added by the caller stays on the post.
         */
        public List<ThumbListBean> getThumb_list() {
            // Gson writes null over the initial list when the key is null.
            if (thumb_list == null) {
                thumb_list = new ArrayList<>();
            }
            return thumb_list;
        }

        /**
         * Returns the live list like getThumb_list, so a comment added here shows on the post at
         * once.
         */
        public List<CommentListBean> getComment_list() {
            // Gson writes null over the initial list when the key is null.
            if (comment_list == null) {
                comment_list = new ArrayList<>();
            }
            return comment_list;
        }

        public boolean isThumbVisible() {
            return thumbVisible;
        }

        public void setThumbVisible(boolean thumbVisible) {
            this.thumbVisible = thumbVisible;
        }

        public boolean isCommentVisible() {
            return commentVisible;
        }

        public void setCommentVisible(boolean commentVisible) {
            this.commentVisible = commentVisible;
        }

        /**
         * The author of a post: only a name and avatar; unlike the liker and commenter types it
         * has no id.
         */
        public static class UserinfoBean {
            private String name;
            private String logo;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }

        /**
         * A like holds only who gave it, in a UserinfoBeanXX.
         */
        public static class ThumbListBean {
            private UserinfoBeanXX userinfo; // 点赞人

            public UserinfoBeanXX getUserinfo() {
                return userinfo;
            }

            public void setUserinfo(UserinfoBeanXX userinfo) {
                this.userinfo = userinfo;
            }
        }

        /**
         * A comment holds its text and the commenter, including the commenter's id.
         */
        public static class CommentListBean {
            private String content;
            private UserinfoBeanX userinfo; // 评论人

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public UserinfoBeanX getUserinfo() {
                return userinfo;
            }

            public void setUserinfo(UserinfoBeanX userinfo) {
                this.userinfo = userinfo;
            }
        }

        /** A liker or commenter: the poster's fields plus the id. */
        public static class UserinfoBeanX extends UserinfoBean {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Declares no fields of its own, so a liker parses exactly like a commenter and can be
         * used wherever UserinfoBeanX is expected.
         */
        public static class UserinfoBeanXX extends UserinfoBeanX {
        }
    }
}
