/*
 * Holds one class of the address book as plain fields with getters and setters. The full
 * constructor fills every field in one call, and the empty one leaves all fields null for later
 * setters. mph records the login phone the class was downloaded under, so classes can be told
 * apart by account.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * A class of the signed-in user's address book, built by AddressPresenter from each
 * Phonebook/getAll entry. classid is the primary key; mph is the phone that downloaded it.
 */
public class ClassBean {
    private String classid;//班级编号
    private String classname;//班级名称
    private String schoolid;//学校编号
    private String schoolname;//学校名称
    private String mph;//登录手机号

    /**
     * Takes arguments in field order; swapping classid and classname would go unnoticed because
     * both are strings.
     */
    public ClassBean(String classid, String classname, String schoolid, String schoolname, String mph) {
        this.classid = classid;
        this.classname = classname;
        this.schoolid = schoolid;
        this.schoolname = schoolname;
        this.mph = mph;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public ClassBean() {
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getMph() {
        return mph;
    }

    public void setMph(String mph) {
        this.mph = mph;
    }

    /**
     * Prints only classid, classname and mph; the school fields are left out of the output.
     */
    @Override
    public String toString() {
        return "ClassBean{" +
                "classid='" + classid + '\'' +
                ", classname='" + classname + '\'' +
                ", mph='" + mph + '\'' +
                '}';
    }
}
