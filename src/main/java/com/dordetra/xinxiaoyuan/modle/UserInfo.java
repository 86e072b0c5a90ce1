/*
 * Plain holder of the signed-in account. Gson sets the String fields by JSON key, the caller sets
 * type, and the eight-argument constructor rebuilds a row in field order. toString omits logo,
 * birth and sign.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * The signed-in user. Gson fills it from the "details" object of Login/dologin, so the field names
 * are the JSON keys; UserInfoDao stores it in table USER_INFO with id as the primary key, so a
 * second login of the same account replaces the row instead of adding one.
 */
public class UserInfo {
    private String id;//用户编号
    private String phone;//登录手机号
    private String name;//姓名
    private String logo;//头像(完整地址)
    /**
     * Male has two spellings, so a male check has to test both "男" and "0"; comparing with one of
     * them misses the other form.
     */
    private String sex;//性别 "男"/"0" 为男
    private String birth;//生日
    private String sign;//登录凭证,所有接口的 sign 参数
    /**
     * 1 校长, 2 老师, 3 家长. LoginPresenter sets 3 for every login of this app.
     */
    private int type;

    /**
     * The last argument is the int type; the seven Strings before it follow field order, so
     * swapping two of them still compiles.
     */
    public UserInfo(String id, String phone, String name, String logo, String sex, String birth, String sign, int type) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.logo = logo;
        this.sex = sex;
        this.birth = birth;
        this.sign = sign;
        this.type = type;
    }

    /**
     * Leaves the Strings null and type 0; Gson uses it and then fills the JSON fields.
     */
    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getSign() {
        return sign;
    }

    /**
     * Replaced along with the whole row on a new login of the same account, since id is the
     * primary key.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", type=" + type +
                '}';
    }
}
