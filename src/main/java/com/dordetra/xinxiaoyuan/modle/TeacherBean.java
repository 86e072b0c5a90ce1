/*
 * Holds one address-book teacher. The person fields come from JSON and the class fields and mph
 * are added locally. The eight-argument constructor takes the values in field order, and toString
 * is limited to id, name, phone and classid.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * A teacher in the address book. Gson fills id, name, logo, phone and sex from a class's
 * "teacher_arr"; AddressPresenter sets classid, classname and mph. id is the primary key, so a
 * teacher of several classes keeps the class stored last.
 */
public class TeacherBean {
    private String id;//老师编号
    private String name;//姓名
    private String logo;//头像
    private String phone;//手机号
    private String sex;//性别
    /**
     * Only one class fits per teacher: if class A and then class B are stored, the row shows B,
     * and a lookup by class A no longer finds this teacher.
     */
    private String classid;//班级编号
    private String classname;//班级名称
    private String mph;//保存该记录的登录手机号

    /**
     * All eight arguments are Strings, so their order must follow the field order exactly.
     */
    public TeacherBean(String id, String name, String logo, String phone, String sex, String classid, String classname,
                       String mph) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.phone = phone;
        this.sex = sex;
        this.classid = classid;
        this.classname = classname;
        this.mph = mph;
    }

    /**
     * Fields stay null until Gson or the setters fill them.
     */
    public TeacherBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getClassid() {
        return classid;
    }

    /**
     * Overwrites the single stored class; see the note on classid.
     */
    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getMph() {
        return mph;
    }

    public void setMph(String mph) {
        this.mph = mph;
    }

    @Override
    public String toString() {
        return "TeacherBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", classid='" + classid + '\'' +
                '}';
    }
}
