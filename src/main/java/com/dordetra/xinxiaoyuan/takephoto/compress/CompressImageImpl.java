/*
 * Compresses a batch of TImage files on a background thread and reports once on the main thread.
 * compress rejects an empty list, resolves the output directory, then starts a thread that runs
 * compressImage for each image and stores the result with setCompressPath; a failure falls back to
 * the original path and records the error. After the loop one callback is posted:
 * onCompressSuccess if nothing failed, otherwise onCompressFailed with the whole list.
 * compressImage returns the original path for images already small enough; otherwise it
 * downsamples by powers of two, scales to the maximum side, and lowers JPEG quality in steps until
 * the bytes fit or the floor is reached.
 */
package com.dordetra.xinxiaoyuan.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.takephoto.app.TakePhotoConfig;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 压缩图片：在工作线程里按 TakePhotoConfig 的宽高先采样解码，再按质量压成不超过
 * MAXCOMPRESSSIZE 的 JPEG，写到应用缓存的 compress 目录，并设置每张图片的 compressPath。
 * 结果在主线程回调；压缩失败的图片 compressPath 为原图路径，可直接上传。
 */
public class CompressImageImpl implements CompressImageLister {

    /**
     * Floor for the quality loop: starting at 90 and stepping by 10, the lowest quality tried is
     * 30.
     */
    private static final int MIN_QUALITY = 30;

    private final Context context;
    private final ArrayList<TImage> images;
    private final CompressResultListener listener;
    /**
     * Callbacks are posted through this handler so listeners always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CompressImageImpl(Context context, ArrayList<TImage> images, CompressResultListener listener) {
        // Keeps the application context, so the worker thread holds no Activity reference.
        this.context = context.getApplicationContext();
        this.images = images;
        this.listener = listener;
    }

    public static CompressImageImpl of(Context context, ArrayList<TImage> images, CompressResultListener listener) {
        return new CompressImageImpl(context, images, listener);
    }

    @Override
    public void compress() {
        // A null or empty list fails at once on the caller's thread, without starting a worker.
        if (images == null || images.isEmpty()) {
            if (listener != null) {
                listener.onCompressFailed(images, "没有需要压缩的图片");
            }
            return;
        }
        // Resolved before the thread starts; the directory itself is created later, only when a
        // file must be written.
        final File outDir = getOutDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds only the last error; images after a failure are still processed.
                String error = null;
                for (int i = 0; i < images.size(); i++) {
                    TImage image = images.get(i);
                    try {
                        image.setCompressPath(compressImage(image.getOriginalPath(), outDir, i));
                    } catch (IOException | OutOfMemoryError e) {
                        // Every image ends up with a usable compressPath, the original one if
                        // compression failed.
                        image.setCompressPath(image.getOriginalPath());
                        error = "图片压缩失败：" + e.getMessage();
                    }
                }
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (msg == null) {
                            listener.onCompressSuccess(images);
                        } else {
                            listener.onCompressFailed(images, msg);
                        }
                    }
                });
            }
        }).start();
    }

    private File getOutDir() {
        // Uses the external cache when available and the internal cache otherwise.
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return new File(cache, "compress");
    }

    /**
     * @return 压缩后文件的路径；图片本来就够小时返回原路径
     */
    private String compressImage(String path, File outDir, int index) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("图片路径为空");
        }
        File source = new File(path);
        if (!source.exists()) {
            throw new IOException("图片不存在");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels; an unreadable file leaves
        // width or height at 0 or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片");
        }
        int maxSide = Math.max(TakePhotoConfig.COMPRESSW, TakePhotoConfig.COMPRESSH);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Both conditions must hold: an image with small dimensions but too many bytes is still
        // re-encoded.
        if (longSide <= maxSide && source.length() <= TakePhotoConfig.MAXCOMPRESSSIZE) {
            return path;
        }

        int sampleSize = 1;
        // Doubles the sample size while the halved long side still reaches maxSide, so the decoded
        // long side stays at or above maxSide. For example, if maxSide were 1000 and the long side
        // 4000: 2000 gives 2, 1000 gives 4, 500 stops, so the decode is about 1000 on the long
        // side.
        while (longSide / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Sampling only gets within a factor of two, so an exact scale brings the long side down
        // to maxSide; e.g. 1800x1200 with maxSide 1280 gives scale 0.711 and 1280x853.
        if (Math.max(width, height) > maxSide) {
            float scale = (float) maxSide / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            // createScaledBitmap can return the same bitmap; recycling it then would recycle the
            // one still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Re-encodes at 80, 70 and so on down to 30 while over the size limit; if it is still too
        // large at 30, those bytes are written anyway.
        while (bytes.size() > TakePhotoConfig.MAXCOMPRESSSIZE && quality > MIN_QUALITY) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();

        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("无法创建目录 " + outDir);
        }
        // Timestamp plus loop index keeps file names distinct even for images handled within the
        // same millisecond.
        File out = new File(outDir, "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return out.getAbsolutePath();
    }
}
