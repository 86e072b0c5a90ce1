/*
 * A serializable record of one notification belonging to a parent, with every field held as a
 * String. It has a no-argument constructor, one that sets all eleven fields in declaration order,
 * and a getter and setter for each field. NotifacationHelper queries these rows by myPhone, treats
 * du equal to "0" as unread, sorts unread rows by schoolmsgid and searches title and content.
 * toString prints every field, content included.
 */
package com.dordetra.xinxiaoyuan.modle;

import java.io.Serializable;

public class Notification implements Serializable {
    private String myPhone;//属于哪个家长
    private String schoolmsgid;// 消息编号
    private String uname;//  发送人
    private String title;//   消息标题
    private String content;   //内容
    private String sound;
    private String localsound;
    private String regdate;//发送时间
    private String du_id;
    /**
     * Held as one String, unlike the List<String> pic_str sent in AddZoneLog.
     */
    private String pic_str;
    /**
     * The helper's unread query selects rows where this equals "0", so any other value, null
     * included, counts as read.
     */
    private String du;

    /**
     * Arguments follow field order exactly and all are Strings, so swapped arguments compile
     * without error; passing regdate where title belongs goes unnoticed.
     */
    public Notification(String myPhone, String schoolmsgid, String uname, String title, String content, String sound, String localsound, String regdate, String du_id, String pic_str, String du) {
        this.myPhone = myPhone;
        this.schoolmsgid = schoolmsgid;
        this.uname = uname;
        this.title = title;
        this.content = content;
        this.sound = sound;
        this.localsound = localsound;
        this.regdate = regdate;
        this.du_id = du_id;
        this.pic_str = pic_str;
        this.du = du;
    }

    /**
     * Lets an instance be built empty and filled through the setters.
     */
    public Notification() {
    }

    public String getMyPhone() {
        return myPhone;
    }

    public void setMyPhone(String myPhone) {
        this.myPhone = myPhone;
    }

    public String getSchoolmsgid() {
        return schoolmsgid;
    }

    public void setSchoolmsgid(String schoolmsgid) {
        this.schoolmsgid = schoolmsgid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getLocalsound() {
        return localsound;
    }

    public void setLocalsound(String localsound) {
        this.localsound = localsound;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getDu_id() {
        return du_id;
    }

    public void setDu_id(String du_id) {
        this.du_id = du_id;
    }

    public String getPic_str() {
        return pic_str;
    }

    public void setPic_str(String pic_str) {
        this.pic_str = pic_str;
    }

    public String getDu() {
        return du;
    }

    /**
     * Storing "0" here makes the row appear in the helper's unread list.
     */
    public void setDu(String du) {
        this.du = du;
    }

    @Override
    public String toString() {
        return "Notification{" +
                "myPhone='" + myPhone + '\'' +
                ", schoolmsgid='" + schoolmsgid + '\'' +
                ", uname='" + uname + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", sound='" + sound + '\'' +
                ", localsound='" + localsound + '\'' +
                ", regdate='" + regdate + '\'' +
                ", du_id='" + du_id + '\'' +
                ", pic_str='" + pic_str + '\'' +
                ", du='" + du + '\'' +
                '}';
    }
}
