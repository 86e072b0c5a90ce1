/*
 * Declares an image compressor that is started by compress() and reports the image list to a
 * listener on success, or on failure with a message.
 */
package com.dordetra.xinxiaoyuan.takephoto.compress;

import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;

import java.util.ArrayList;

public interface CompressImage {
    interface CompressListener {
        void onCompressSuccess(ArrayList<TImage> images);
        void onCompressFailed(ArrayList<TImage> images, String msg);
    }

    void compress();
}
