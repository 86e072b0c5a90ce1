package com.dordetra.xinxiaoyuan.jsondata;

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

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<Bean> getData() {
        return data;
    }

    public void setData(List<Bean> data) {
        this.data = data;
    }

    public static class Bean {
        private String studentname;
        private String starttime; // 开始时间
        private String lasttime; // 结束时间
        private String leaveday; // 请假天数
        private String content; // 请假原因
        private String audit_opinion; // 审核意见
        private String statusid; // "0" 待审核, "1" 同意, "2" 不同意
        private String logo;

        public String getStudentname() {
            return studentname;
        }

        public void setStudentname(String studentname) {
            this.studentname = studentname;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getLasttime() {
            return lasttime;
        }

        public void setLasttime(String lasttime) {
            this.lasttime = lasttime;
        }

        public String getLeaveday() {
            return leaveday;
        }

        public void setLeaveday(String leaveday) {
            this.leaveday = leaveday;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAudit_opinion() {
            return audit_opinion;
        }

        public void setAudit_opinion(String audit_opinion) {
            this.audit_opinion = audit_opinion;
        }

        public String getStatusid() {
            return statusid;
        }

        public void setStatusid(String statusid) {
            this.statusid = statusid;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
