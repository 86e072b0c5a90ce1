/*
 * Holds the parsed group-member reply: data.users lists each member's id, name, avatar and role.
 * The fields are filled by deserialization and never changed here.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

/**
 * Reply of Rongcloud/getGroupUsers: the members of a chat group.
 */
public class GroupMember {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private DataBean data;

    public String getErrormsg() {
        return errormsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UsersBean> users;

        public List<UsersBean> getUsers() {
            return users;
        }

        public static class UsersBean {
            private String id;
            private String name;
            private String logo;
            /**
             * A string code, so role checks compare text, for example "2".equals(type), not ints.
             */
            private String type; // "2" 老师, "3" 家长

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getType() {
                return type;
            }
        }
    }
}
