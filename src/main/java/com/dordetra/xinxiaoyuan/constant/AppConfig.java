package com.dordetra.xinxiaoyuan.constant;

import android.os.Environment;

import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;

import java.io.File;

/**
 * App-wide settings: the default avatar, the upload type for pictures and the local folders.
 * Folder paths end with "/" so a file name can be appended directly. Nothing here creates the
 * folders; whoever writes a file makes its parent folder first.
 */
public class AppConfig {

    /**
     * 默认头像，文件服务器上的一张图片
     */
    public static String defaultHead = ApiConfig.FILE_URL + "/Uploads/logo/default.png";

    /**
     * 上传图片时的文件类型
     */
    public static String FILEIMG = "img";

    /**
     * 本地根目录
     */
    private static String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "xinxiaoyuan" + File.separator;

    /**
     * 拍照的图片
     */
    public static String IAMGE = ROOT + "image" + File.separator;

    /**
     * 下载的语音、图片和安装包
     */
    public static String VOICE = ROOT + "voice" + File.separator;

    /**
     * 其它下载（日志等）
     */
    public static String FILE_DOWNLOAD = ROOT + "download" + File.separator;

    /**
     * 文档
     */
    public static String DOC = ROOT + "doc" + File.separator;
}
