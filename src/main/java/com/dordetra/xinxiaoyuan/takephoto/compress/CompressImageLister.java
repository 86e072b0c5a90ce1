/*
 * Compression contract: compress() starts the work, and a nested listener gets the image list on
 * success, or the list with a message on failure.
 */
package com.dordetra.xinxiaoyuan.takephoto.compress;

import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;

import java.util.ArrayList;

public interface CompressImageLister {

    void compress();


    interface CompressResultListener {

        //压缩成功
        void onCompressSuccess(ArrayList<TImage> images);

        //压缩失败
        void onCompressFailed(ArrayList<TImage> images, String msg);
    }
}
