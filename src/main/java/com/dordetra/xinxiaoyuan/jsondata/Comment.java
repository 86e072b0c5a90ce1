/*
 * Holds one parsed teacher comment on a child, shared by the latest-comment and history replies.
 * It has getters only, so it is filled by deserialization.
 */
package com.dordetra.xinxiaoyuan.jsondata;

/**
 * A teacher's comment on a child (assess/assess, assess/history).
 */
public class Comment {
    private String c_logo; // 点评老师头像
    private String name; // 点评老师
    private String content;
    /**
     * A string code, so comparisons must be against "1", "2" and "3" as text, not ints.
     */
    private String type; // "1" 优秀, "2" 良好, "3" 一般
    private String time;

    public String getC_logo() {
        return c_logo;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
