/*
 * Reuses MyDialog's confirm layout, retitles it and wires sureClick to clearCache, so the work
 * starts after MyDialog has already dismissed. clearCache clears Glide's memory cache on the
 * calling thread. A background thread then measures and clears Glide's disk cache, empties the
 * other directories while skipping the Glide folder, and posts a toast back through mainHandler.
 * The clearing flag is set and reset on the main thread, and it ignores further requests until
 * that toast is posted.
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 清除缓存。确认后在后台清空：应用的内部和外部缓存目录、Glide 的磁盘缓存（以及内存缓存），
 * 和 AppConfig 里的语音、下载、图片目录中的文件；完成后提示清除了多少。
 */
public class ClearCacheDialog extends MyDialog {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean clearing;

    public ClearCacheDialog(@NonNull Context context, @StyleRes int themeResId) {
        // The super constructor has already set the confirm layout, so the title lookup that
        // follows finds its view through the dialog.
        super(context, themeResId);
        ((TextView) findViewById(R.id.text_dialog_v_confirm_title)).setText("清除缓存");
        setDialogContent("确定清除缓存吗?");
        setClickListener(new DialogItemClickListener() {
            @Override
            public void sureClick() {
                clearCache();
            }
        });
    }

    private void clearCache() {
        // Ignores a second confirm while a clear is still running.
        if (clearing) {
            return;
        }
        clearing = true;
        final Context context = getContext().getApplicationContext();
        // Glide 的内存缓存只能在主线程清
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                boolean ok = true;
                try {
                    // Glide's default disk-cache folder inside the internal cache dir. Its size is
                    // measured first because the clear below empties it.
                    File glideDir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
                    size += sizeOf(glideDir);
                    // Glide 的磁盘缓存只能在子线程清，交给 Glide 自己清，避免破坏它的日志文件
                    Glide.get(context).clearDiskCache();

                    // glideDir is passed as keep, so its size, already counted above, is not
                    // counted again and Glide's folder is left to Glide.
                    size += deleteContents(context.getCacheDir(), glideDir);
                    // getExternalCacheDir can return null when external storage is unavailable;
                    // deleteContents counts that as 0.
                    size += deleteContents(context.getExternalCacheDir(), null);
                    // dir returns null for an empty configured path, which also counts as 0.
                    size += deleteContents(dir(AppConfig.VOICE), null);
                    size += deleteContents(dir(AppConfig.FILE_DOWNLOAD), null);
                    size += deleteContents(dir(AppConfig.IAMGE), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    ok = false;
                }
                // The size is formatted by formatSize, for example 1536 bytes becomes "1.5KB".
                final String message = ok ? "缓存已清除，共释放" + formatSize(size) : "清除缓存失败";
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the main thread, together with the toast, so a new clear can
                        // start only after the result is shown.
                        clearing = false;
                        ToastUtils.showToast(message);
                    }
                });
            }
        }).start();
    }

    private static File dir(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * 删除目录里的所有文件和子目录（目录本身保留），跳过 keep。
     * 存储卡的根目录和系统根目录不处理。
     *
     * @return 删除的字节数
     */
    private static long deleteContents(File dir, File keep) {
        // Returns 0 for null, for non-directories and for the roots isProtected rejects.
        if (dir == null || !dir.isDirectory() || isProtected(dir)) {
            return 0;
        }
        long size = 0;
        // listFiles returns null on an I/O error or a permission failure, which counts as nothing
        // deleted.
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            // File.equals compares abstract paths; glideDir is built as cache dir plus name, the
            // same way listFiles builds its children, so the two match.
            if (keep != null && child.equals(keep)) {
                continue;
            }
            if (child.isDirectory()) {
                size += deleteContents(child, null);
                // The subdirectory is emptied first, because a directory can only be deleted once
                // it is empty; only file lengths are counted.
                child.delete();
            } else {
                // The length is read before deleting, and it is added only when the delete
                // succeeds.
                long length = child.length();
                if (child.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }

    private static boolean isProtected(File dir) {
        try {
            // The canonical path resolves links and "..", so an alias of the system root or of the
            // storage root is still caught.
            String path = dir.getCanonicalPath();
            if ("/".equals(path)) {
                return true;
            }
            File storage = Environment.getExternalStorageDirectory();
            return storage != null && path.equals(storage.getCanonicalPath());
        } catch (IOException e) {
            // If the path cannot be resolved, the directory is treated as protected and nothing in
            // it is deleted.
            return true;
        }
    }

    /**
     * Recursive byte total of a file or tree; a missing path or an unreadable directory adds 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        // Boundaries at 1024: 1000 gives "1000B", 1536 gives "1.5KB", 5242880 gives "5.0MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
    }
}
