/*
 * Declares uploading TImage files under a sign and a type string, answered by the stored paths or
 * an error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;

import java.util.List;

/**
 * 文件上传：图片
 */

public interface UploadFileContrat {

    /**
     * type is AppConfig.FILEIMG for pictures.
     */
    void uploadFile(String sign, List<TImage> images, String type);

    interface View extends BaseView {

        /**
         * list holds the stored paths relative to ApiConfig.FILE_URL, in the order sent; type is
         * the type that was passed in.
         */
        void uploadSucess(List<String> list, String type);

        void showErrorMessage(String msg);
    }

}
