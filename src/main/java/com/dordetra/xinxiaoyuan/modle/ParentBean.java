/*
 * Carries one parent-of-a-child row between JSON parsing, AddressPresenter and the database. Gson
 * supplies the person fields, the presenter adds key, studentId, classId and relationship, and the
 * nine-argument constructor takes all values in field order.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * A parent in the address book, one row per (child, parent). Gson fills id, name, logo, phone and
 * sex from a student's "parent_arr"; AddressPresenter sets the local fields, and key
 * ("studentId_parentId") is the primary key, so a parent of two children has two rows.
 */
public class ParentBean {
    /**
     * For student S1 and parent P7 the key is "S1_P7"; saving that pair again replaces the row,
     * while P7 under student S2 gets "S2_P7" and a row of its own.
     */
    private String key;//学生编号_家长编号
    private String id;//家长编号
    private String name;//姓名
    private String logo;//头像
    private String phone;//手机号
    private String sex;//性别
    private String studentId;//对应的学生
    private String classId;//学生所在班级
    private String relationship;//关系, 如 "小明的家长"

    /**
     * All nine arguments are Strings, so they must follow the field order exactly or values land
     * in the wrong columns.
     */
    public ParentBean(String key, String id, String name, String logo, String phone, String sex, String studentId,
                      String classId, String relationship) {
        this.key = key;
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.phone = phone;
        this.sex = sex;
        this.studentId = studentId;
        this.classId = classId;
        this.relationship = relationship;
    }

    /**
     * Leaves every field null; Gson uses it and then sets only the fields found in the JSON.
     */
    public ParentBean() {
    }

    public String getKey() {
        return key;
    }

    /**
     * Gson fills only the person fields, so the caller has to set key before storing, since it is
     * the primary key.
     */
    public void setKey(String key) {
        this.key = key;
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

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    /**
     * Leaves out logo, sex, studentId and classId.
     */
    @Override
    public String toString() {
        return "ParentBean{" +
                "key='" + key + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", relationship='" + relationship + '\'' +
                '}';
    }
}
