/*
 * Holds the parsed chat-group reply: after errormsg, data lists InfoGroup entries, one per group
 * the user belongs to.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import java.util.List;

/**
 * Reply of Rongcloud/getGroupList: the user's chat groups.
 */
public class GroupList {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private List<InfoGroup> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<InfoGroup> getData() {
        return data;
    }
}
