/*
 * Holds one card-swipe record, used both as the parsed JSON object and as the stored row. The
 * presenter converts regdate and derives the date and time columns, so those two columns are only
 * as accurate as that conversion. toString shows id, name, direction, regdate and the date.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * One arrival/leaving record (Comeout/getComeout). id is the server's row id and the primary key,
 * so fetching the same record again replaces it. ToffSchoolPresenter rewrites regdate from epoch
 * seconds to "yyyy-MM-dd HH:mm:ss" and fills the local fields myphone, data (the date) and time.
 */
public class ToffSchoolNot {
    private String id;//记录编号
    private String student_name;//学生姓名
    /**
     * Compared as a String: "1" is arrival, while "0", "2" or null all count as leaving.
     */
    private String comeout;//"1" 到校, 其它 离校
    /**
     * Arrives as epoch seconds in text form; after the presenter's rewrite it holds "yyyy-MM-dd
     * HH:mm:ss", so code reading it must know which stage the object is in.
     */
    private String regdate;//刷卡时间
    private String logo;//学生头像
    private String myphone;//登录手机号
    /**
     * Holds the yyyy-MM-dd part of the rewritten regdate, while time holds the HH:mm part with the
     * seconds dropped; both stay null until the presenter fills them.
     */
    private String data;//日期
    private String time;//时:分

    /**
     * All eight arguments are Strings in field order; the last three are the local columns.
     */
    public ToffSchoolNot(String id, String student_name, String comeout, String regdate, String logo, String myphone,
                         String data, String time) {
        this.id = id;
        this.student_name = student_name;
        this.comeout = comeout;
        this.regdate = regdate;
        this.logo = logo;
        this.myphone = myphone;
        this.data = data;
        this.time = time;
    }

    /**
     * Leaves every field null; Gson uses it and then fills only the fields found in the JSON.
     */
    public ToffSchoolNot() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getComeout() {
        return comeout;
    }

    public void setComeout(String comeout) {
        this.comeout = comeout;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMyphone() {
        return myphone;
    }

    public void setMyphone(String myphone) {
        this.myphone = myphone;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ToffSchoolNot{" +
                "id='" + id + '\'' +
                ", student_name='" + student_name + '\'' +
                ", comeout='" + comeout + '\'' +
                ", regdate='" + regdate + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
