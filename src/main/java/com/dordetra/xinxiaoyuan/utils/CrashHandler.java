/*
 * On a crash, writes a text report of time, app version, device, thread and stack trace, then
 * passes the exception to the handler that was the default before init. The single instance is
 * created at class load; init installs it as the process-wide default handler and remembers the
 * previous one.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志：writes each uncaught exception to files/crash/crash-<time>.txt, then hands it on to
 * the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * The handler that was in place before init. When it is null, uncaughtException only writes
     * the report.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the handler once; calling it again (a new Application in the same process) keeps
     * the existing chain.
     */
    public synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this object as defaultHandler, and
        // uncaughtException would call itself forever.
        if (current == this) {
            return;
        }
        defaultHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Throwable is caught so that any failure while writing the report still lets the previous
        // handler run.
        try {
            saveCrashInfo(thread, throwable);
        } catch (Throwable t) {
            Log.e(TAG, "could not save the crash log", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable throwable) throws Exception {
        Context context = BaseApplication.getContext();
        if (context == null) {
            // Without a context there is no files directory, so nothing is written.
            return;
        }
        // One timestamp fills both the "time:" line and the file name, crash-<ms>.txt.
        long now = TimeUtils.getCureentTime();
        StringBuilder builder = new StringBuilder();
        builder.append("time: ").append(TimeUtils.getDateYYMMDDHHMMSS(now)).append('\n');
        PackageInfo info = AppUtils.getPackageInfo(context);
        if (info != null) {
            builder.append("version: ").append(info.versionName)
                    .append(" (").append(info.versionCode).append(")\n");
        }
        builder.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        builder.append("thread: ").append(thread.getName()).append("\n\n");
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        builder.append(writer);

        File dir = new File(context.getFilesDir(), "crash");
        // If the directory cannot be created, the report is dropped without an error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "crash-" + now + ".txt");
        // Each crash gets its own file; nothing here deletes old ones.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(builder.toString().getBytes("UTF-8"));
        } finally {
            // close runs in finally, so the file is closed even if write throws. The exception
            // still reaches uncaughtException, which logs it.
            out.close();
        }
        Log.e(TAG, "crash saved to " + file.getAbsolutePath(), throwable);
    }
}
