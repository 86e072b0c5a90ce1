/*
 * Declares downloads of a picture, a voice clip and an app package by URL. A voice result arrives
 * as two separate callbacks, its length and its local path, and the app package download has no
 * success callback.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 文件下载：图片、语音、新版本安装包
 */

public interface DownFileContract {

    void downLoadImageByUrl(Context context, String url);

    void downLoadVoiceByUrl(Context context, String url);

    void downLoadAppByUrl(Context context, String url);

    interface View extends BaseView {

        /**
         * imgPath is the local file the picture was saved to.
         */
        void downLoadImageSucess(String imgPath);

        /**
         * Length of the downloaded voice in seconds.
         */
        void getVoiceSencond(int sen);

        void getVoicePath(String localPath);

        void showErrorMessage(String msg);
    }

}
