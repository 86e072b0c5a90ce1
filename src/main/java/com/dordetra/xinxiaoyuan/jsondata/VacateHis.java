/*
 * Holds the parsed leave-request history. Each Bean is one request with the student, the period,
 * the number of days, the reason and the reviewer's verdict. errormsg is checked before data.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of leave/history: the leave requests sent by a parent.
 */
public class VacateHis {
    private String errormsg; // "0" 成功, "1" 登录失效, 其它为错误信息
    private String success;
    private List<Bean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<Bean> getData() {
        return data;
    }

    /**
     * Serializable, so a request can travel whole in an Intent or Bundle extra, for example to a
     * detail screen.
     */
    public static class Bean implements Serializable {
        private String studentname;
        private String starttime; // 开始时间
        private String lasttime; // 结束时间
        private String leaveday; // 请假天数
        private String content; // 请假原因
        private String audit_opinion; // 审核意见
        /**
         * A string code: "0" still pending, and "1" or "2" once reviewed; compare as text.
         */
        private String statusid; // "0" 待审核, "1" 同意, "2" 不同意
        private String logo;

        public String getStudentname() {
            return studentname;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getLasttime() {
            return lasttime;
        }

        public String getLeaveday() {
            return leaveday;
        }

        public String getContent() {
            return content;
        }

        public String getAudit_opinion() {
            return audit_opinion;
        }

        public String getStatusid() {
            return statusid;
        }

        public String getLogo() {
            return logo;
        }
    }
}
