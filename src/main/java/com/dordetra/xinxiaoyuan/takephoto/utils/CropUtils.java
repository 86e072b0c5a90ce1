/*
 * Opens the system crop activity for a square crop of an image file and saves what it returns.
 * Both crop overloads build the intent with buildCropIntent, which rejects a missing file with a
 * toast and otherwise shares the file through getUri, then start it for a result, with a toast if
 * no app can handle it. The caller hands the result Intent to saveCropFile, which writes either
 * the returned bitmap or the stream behind the returned uri into a new file from newCropFile, and
 * returns its path or null on any failure.
 */
package com.dordetra.xinxiaoyuan.takephoto.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 调用系统裁剪（com.android.camera.action.CROP），把图片裁成正方形，结果以 "data" 位图返回。
 * 裁剪结果在 onActivityResult 里交给 saveCropFile 保存成文件。
 */
public class CropUtils {

    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    /**
     * 裁剪结果的边长（像素）。位图通过 Intent 返回，太大会超出 Binder 的传输上限。
     */
    private static final int CROP_SIZE = 300;

    public static void crop(Fragment fragment, String path, int requestCode) {
        Context context = fragment.getContext();
        // A fragment that is not attached has no context; the call then does nothing, without a
        // toast.
        if (context == null) {
            return;
        }
        Intent intent = buildCropIntent(context, path);
        if (intent == null) {
            return;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有找到可以裁剪图片的程序");
        }
    }

    public static void crop(Activity activity, String path, int requestCode) {
        Intent intent = buildCropIntent(activity, path);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("没有找到可以裁剪图片的程序");
        }
    }

    private static Intent buildCropIntent(Context context, String path) {
        // Returning null makes both crop overloads stop after this toast.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtils.showToast("图片不存在");
            return null;
        }
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(getUri(context, new File(path)), "image/*");
        // Grants the crop app access to the content uri that getUri may return.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is fixed at CROP_SIZE square, matching the 1:1 aspect.
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Asks for the bitmap in the result's "data" extra, which saveCropFile reads first.
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * 7.0 及以上用 FileProvider 共享文件（authority 为 包名 + ".fileprovider"）。
     */
    public static Uri getUri(Context context, File file) {
        // From Android 7.0, passing a file uri to another app is refused, so a content uri is
        // tried first; if that fails, Uri.fromFile is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (RuntimeException e) {
                // provider 没有声明，或文件不在它配置的目录里
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * 保存裁剪结果：优先取 "data" 位图，没有时读取返回的 uri。
     *
     * @return 保存后的文件路径，失败时返回 null
     */
    public static String saveCropFile(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        // Created before anything is read; null means neither the image directory nor the cache
        // could hold the file.
        File file = newCropFile(context);
        if (file == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // getParcelableExtra is generic, so a "data" extra of another type throws
            // ClassCastException here; that case is treated as no bitmap.
            bitmap = data.getParcelableExtra("data");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        OutputStream out = null;
        InputStream in = null;
        try {
            if (bitmap != null) {
                out = new FileOutputStream(file);
                // A failed compress returns null; the finally block still closes the stream.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return null;
                }
            } else if (data.getData() != null) {
                in = context.getContentResolver().openInputStream(data.getData());
                if (in == null) {
                    return null;
                }
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } else {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 裁剪后的图片放在 AppConfig.IAMGE 里，不能写入时放到应用的缓存目录。
     */
    private static File newCropFile(Context context) {
        // The millisecond timestamp names the file, and the same name is reused for the cache
        // fallback.
        String name = "crop_" + System.currentTimeMillis() + ".jpg";
        File file = FileUtils.createImageFile(new File(AppConfig.IAMGE, name).getAbsolutePath());
        if (file == null) {
            file = FileUtils.createImageFile(new File(new File(context.getCacheDir(), "crop"), name).getAbsolutePath());
        }
        return file;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
