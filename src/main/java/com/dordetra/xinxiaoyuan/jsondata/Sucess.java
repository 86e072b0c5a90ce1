/*
 * Shared parse target for replies that carry only a status. Callers branch on errormsg, with "1"
 * meaning the login has expired.
 */
package com.dordetra.xinxiaoyuan.jsondata;

/**
 * Reply of the calls that only report success or failure: errormsg "0" is success.
 */
public class Sucess {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private String success;

    public String getErrormsg() {
        return errormsg;
    }

    public String getSuccess() {
        return success;
    }
}
