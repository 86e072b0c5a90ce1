/*
 * Carries one child from two JSON sources into the local table. Gson fills the server fields, the
 * caller adds parentphone and mph, and parent_arr brings the child's parents along for
 * AddressPresenter to turn into ParentBean rows. The eleven-argument constructor matches the
 * stored columns and has no parent list, and only getParent_arr exposes that list.
 */
package com.dordetra.xinxiaoyuan.modle;

import java.util.List;

/**
 * A child. Gson fills it from Login/dologin's "student_list" and from Phonebook/getAll's
 * "student_arr"; StudentBeanDao stores it with id as the primary key.
 * parentphone and mph are local columns; parent_arr is only the parsed JSON list and is not
 * stored (StudentBeanDao has no column for it).
 */
public class StudentBean {
    private String id;//学生编号
    private String name;//姓名
    private String logo;//头像
    private String sex;//性别 "男"/"女"
    private String birth;//生日
    private String classid;//班级编号
    private String classname;//班级名称
    private String schoolid;//学校编号
    private String schoolname;//学校名称
    /**
     * The phones of the child's parents joined with a trailing comma, e.g. "p1,p2,". The "my
     * children" query matches the signed-in phone inside it.
     */
    private String parentphone;
    private String mph;//保存该记录的登录手机号
    /**
     * 学生的家长(通讯录接口返回). Not a column and not transient, so Gson still fills it.
     */
    private List<ParentBean> parent_arr;

    /**
     * Has no parent-list argument, so an instance built from stored columns returns null from
     * getParent_arr.
     */
    public StudentBean(String id, String name, String logo, String sex, String birth, String classid, String classname,
                       String schoolid, String schoolname, String parentphone, String mph) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.sex = sex;
        this.birth = birth;
        this.classid = classid;
        this.classname = classname;
        this.schoolid = schoolid;
        this.schoolname = schoolname;
        this.parentphone = parentphone;
        this.mph = mph;
    }

    /**
     * Gson uses this constructor and then fills every field that matches a JSON key, parent_arr
     * included.
     */
    public StudentBean() {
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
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

    public String getParentphone() {
        return parentphone;
    }

    /**
     * Expects the joined form with a trailing comma: one parent phone p1 gives "p1,", and no
     * parents give an empty string, which contains no phone.
     */
    public void setParentphone(String parentphone) {
        this.parentphone = parentphone;
    }

    public String getMph() {
        return mph;
    }

    public void setMph(String mph) {
        this.mph = mph;
    }

    /**
     * There is no setter. The list is filled only by Gson's reflection and stays null when the
     * JSON has no parent_arr or the object came from the database.
     */
    public List<ParentBean> getParent_arr() {
        return parent_arr;
    }

    /**
     * Leaves out logo, sex, birth, the school fields, mph and the parent list.
     */
    @Override
    public String toString() {
        return "StudentBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", classid='" + classid + '\'' +
                ", classname='" + classname + '\'' +
                ", parentphone='" + parentphone + '\'' +
                '}';
    }
}
