/*
 * Fields of a request body that Gson writes as JSON, each under the key named in its annotation.
 * The constructor sets all five, and no getters read them back.
 */
package com.dordetra.xinxiaoyuan.jsondata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddZoneLog{
    @SerializedName("parentid")
    private String parentid;
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private String type;
    @SerializedName("classid")
    private String classid;
    @SerializedName("pic_str")
    private List<String> pic_str;

    public AddZoneLog(String parentid, String content, String type, String classid, List<String> pic_str) {
        this.parentid = parentid;
        this.content = content;
        this.type = type;
        this.classid = classid;
        this.pic_str = pic_str;
    }
}
