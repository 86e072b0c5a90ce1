/*
 * Holds one device binding as plain fields with getters and setters: which device, which child,
 * what kind and what status. Every field, the status codes included, is a string, so comparisons
 * must be textual. id is the binding record's number, not the hardware number, which is deviceid;
 * position requests use id.
 */
package com.dordetra.xinxiaoyuan.modle;

/**
 * A positioning device bound to a child (Positiondevice/get). id is the server's row id, the
 * primary key here and the keyid of Positionlog/get.
 */
public class Device {
    private String id;//绑定记录编号
    private String deviceid;//设备号
    private String studentid;//学生编号
    private String studentname;//学生姓名
    private String type;//设备类型 "1" 书包
    private String status;//"1" 在线, "2" 离线, "3" 欠费

    /**
     * Arguments follow field order. id and deviceid are both strings, so passing them swapped
     * would compile but break the lookup of positions.
     */
    public Device(String id, String deviceid, String studentid, String studentname, String type, String status) {
        this.id = id;
        this.deviceid = deviceid;
        this.studentid = studentid;
        this.studentname = studentname;
        this.type = type;
        this.status = status;
    }

    /**
     * Leaves all fields null for the setters to fill.
     */
    public Device() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints id, deviceid, studentid and status only; studentname and type are left out.
     */
    @Override
    public String toString() {
        return "Device{" +
                "id='" + id + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", studentid='" + studentid + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
