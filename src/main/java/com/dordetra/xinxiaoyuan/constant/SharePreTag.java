/*
 * Holds public static string keys for the phone, password, push token and do-not-disturb values.
 */
package com.dordetra.xinxiaoyuan.constant;

public class SharePreTag {

    public static String PHONE = "PHONE";
    public static String PASSWORD = "PASSWORD";
    public static String UMENGTOKEN = "UMENGTOKEN";// 友盟推送的token
    public static String DISTURB = "Disturb";// 消息免打扰


}
