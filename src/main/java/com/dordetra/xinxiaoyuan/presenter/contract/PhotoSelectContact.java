/*
 * Declares reading the album list and then the images of one album chosen by name. Both need a
 * Context and answer through separate success callbacks.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;
import com.dordetra.xinxiaoyuan.takephoto.modle.Album;
import com.dordetra.xinxiaoyuan.takephoto.modle.MyImage;

import java.util.List;

/**
 * 相册选择：相册列表和相册里的图片
 */

public interface PhotoSelectContact {

    void getAlbum(Context context);

    void getImage(Context context, String albumName);

    interface View extends BaseView {

        void getAlbumSucess(List<Album> albums);

        void getImageSucess(List<MyImage> images);

        void showErrorMessage(String msg);
    }

}
