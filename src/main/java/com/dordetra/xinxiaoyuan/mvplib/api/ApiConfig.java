package com.dordetra.xinxiaoyuan.mvplib.api;

public class ApiConfig {

    public static String BASE_URL ="http://app.campus-service.example/index.php/Api20xp/";

    public static  String FILE_URL = "http://app.campus-service.example";
    public static  String FILE_UPLOAD = BASE_URL + "Functions/uploadfiles";
    public static  String HOMEWORKH5 = BASE_URL + "Homework/index/parentid/";
    public static  String H5ABOUTUS = BASE_URL + "sys/aboutus";
    public static  String H5scorelist = BASE_URL + "Homework/scorelist/sign/";
    public static  String H5scoreanalysis = BASE_URL + "Homework/scoreanalysis/sign/";
    public static  String H5course1 = BASE_URL + "Homework/course1/sign/";
    public static  String H5course2 = BASE_URL + "Homework/course2/sign/";
    public static  String H5UserCard = "http://regcard.campus-service.example/addChilds/reissue_card.html?user_id=";
    public static String CODE = "0";
    public static String BASE_URL_POSITON = "http://position.campus-service.example/index.php/Api/";
}
