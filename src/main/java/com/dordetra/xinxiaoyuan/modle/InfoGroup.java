/*
 * Plain data holder for one chat group, built either through the seven-argument constructor or
 * empty and then filled through the setters; toString prints only groupid, groupname and mph.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * A chat group of the signed-in user (Rongcloud/getGroupList). groupid is the primary key (see
 * InfoGroupDao); mph is the phone it was downloaded for.
 */
public class InfoGroup {
    private String mph;//登录手机号
    private String id;//记录编号
    private String type;//群类型
    private String groupid;//群编号
    private String groupname;//群名称
    private String grouplogo;//群头像
    private String regdate;//创建时间

    /**
     * Takes the values in declared field order (mph, id, type, groupid, groupname, grouplogo,
     * regdate); all are Strings, so swapped arguments still compile.
     */
    public InfoGroup(String mph, String id, String type, String groupid, String groupname, String grouplogo, String regdate) {
        this.mph = mph;
        this.id = id;
        this.type = type;
        this.groupid = groupid;
        this.groupname = groupname;
        this.grouplogo = grouplogo;
        this.regdate = regdate;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public InfoGroup() {
    }

    public String getMph() {
        return mph;
    }

    public void setMph(String mph) {
        this.mph = mph;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupid() {
        return groupid;
    }

    /**
     * groupid is the primary key, so changing it on a stored instance changes which row the
     * instance identifies.
     */
    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGrouplogo() {
        return grouplogo;
    }

    public void setGrouplogo(String grouplogo) {
        this.grouplogo = grouplogo;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    /**
     * Leaves out id, type, grouplogo and regdate.
     */
    @Override
    public String toString() {
        return "InfoGroup{" +
                "groupid='" + groupid + '\'' +
                ", groupname='" + groupname + '\'' +
                ", mph='" + mph + '\'' +
                '}';
    }
}
