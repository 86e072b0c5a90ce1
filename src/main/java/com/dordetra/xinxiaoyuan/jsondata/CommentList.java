/*
 * Wraps the comment history: callers check success or errormsg, then walk data, which may be null
 * when the request failed.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.util.List;

/**
 * Reply of assess/history: the child's comments; success is "返回成功" when it worked.
 */
public class CommentList {
    private String success;
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<Comment> data;

    public String getSuccess() {
        return success;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public List<Comment> getData() {
        return data;
    }
}
