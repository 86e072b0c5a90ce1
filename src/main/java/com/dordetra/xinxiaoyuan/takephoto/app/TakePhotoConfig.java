package com.dordetra.xinxiaoyuan.takephoto.app;

/**
 * 选择图片设置参数
 */

public class TakePhotoConfig {

    /*是否裁切*/
    public static int ISCROP = 1;
    /*裁切工具*/
    public static boolean CROPTOOL = true;
    /*裁切类型*/
    public static int CROPTYPE = 1;
    /*裁切宽*/
    public static int CROPSIZEW = 800;
    /*裁切高*/
    public static int CROPSIZEH = 800;

    /*压缩工具，自带还是开源*/
    public static int COMPRESSTOOL = 0;
    /*是否压缩*/
    public static int ISCOMPRESS = 1;
    /*是否显示压缩进度条*/
    public static boolean COMPRESSBAR = true;
    /*压缩图片大小上限*/
    public static int MAXCOMPRESSSIZE = 100 * 1024;
    /*压缩图片宽*/
    public static int COMPRESSW = 800;
    /*压缩图片高*/
    public static int COMPRESSH = 800;

    /*获取图片方式：拍照、图库、多选*/
    public static int PICTURES = 0;
    //能选择相片的最大数
    public static int MAXPICTURES = 9;
    //相片的选择方式，单选，多选
    public static int PICTURESCHOOSE = 0;
    //拍摄图片是否要保存至相册
    public static boolean SAVEPICTURES = true;
    /*是否纠正图片角度*/
    public static int CORRECTPICTURES = 0;

}
