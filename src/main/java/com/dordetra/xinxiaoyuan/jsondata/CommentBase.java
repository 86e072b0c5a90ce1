/*
 * Wraps one Comment: callers look at success or errormsg before using data, which is null on
 * failure.
 */
package com.dordetra.xinxiaoyuan.jsondata;

/**
 * Reply of assess/assess: the child's latest comment; success is "返回成功" when it worked.
 */
public class CommentBase {
    private String success;
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private Comment data;

    public String getSuccess() {
        return success;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public Comment getData() {
        return data;
    }
}
