/*
 * Keeps one greenDAO DaoMaster and DaoSession for the whole process and rebuilds them when the
 * application context changes. getInstance() creates the singleton lazily, then calls openFor with
 * BaseApplication.getContext() on every call, so callers should fetch the session through
 * getInstance().getmDaoSession() each time rather than hold on to it. openFor compares the new
 * context with the weakly held one. When they differ, close() drops the session, master and
 * helper, and a new helper, master and session are then built in that order.
 */
package com.dordetra.xinxiaoyuan.modle;

import android.content.Context;

import com.dordetra.xinxiaoyuan.greendao.DaoMaster;
import com.dordetra.xinxiaoyuan.greendao.DaoSession;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * Owns the app's greenDAO database ("xinxiaoyuan.db") and its DaoSession.
 * The database is opened with BaseApplication.getContext(). When that context is no longer the
 * one the database was opened with (a new Application, as in every Robolectric test), the old
 * database is closed and a new one is opened for the new context.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "xinxiaoyuan.db";

    private static GreenDaoManager mInstance;

    /**
     * Only compared with the current application context, so it does not keep an old
     * Application alive.
     */
    private WeakReference<Context> mOpenedWith;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private GreenDaoManager() {
    }

    public static synchronized GreenDaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new GreenDaoManager();
        }
        // Runs on every call, not just the first, so a changed context is noticed; because it sits
        // inside the synchronized method, two threads cannot reopen at once.
        mInstance.openFor(BaseApplication.getContext());
        return mInstance;
    }

    /**
     * Set by the openFor call in getInstance(), so it is non-null on any instance getInstance()
     * has returned.
     */
    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    /**
     * Opens the database for context unless it is already open for it.
     */
    private void openFor(Context context) {
        // Null both before the first open and after the old context has been collected; either way
        // it fails the identity check below.
        Context opened = mOpenedWith == null ? null : mOpenedWith.get();
        // A null context keeps a session that is already open instead of failing; identity (==),
        // not equals, decides whether the context is new.
        if (mDaoSession != null && (context == null || context == opened)) {
            return;
        }
        // Reached only when nothing is open or the context changed, so a null context here leaves
        // nothing to open with.
        if (context == null) {
            throw new IllegalStateException("GreenDaoManager: the application is not created yet");
        }
        // Releases the previous helper before a new one opens the same database file name.
        close();
        mHelper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        mDaoMaster = new DaoMaster(mHelper.getWritableDb());
        mDaoSession = mDaoMaster.newSession();
        mOpenedWith = new WeakReference<>(context);
    }

    private void close() {
        if (mDaoSession != null) {
            // clear() empties the session's identity cache, so entities loaded from the old
            // database are not handed out again.
            mDaoSession.clear();
            mDaoSession = null;
        }
        mDaoMaster = null;
        if (mHelper != null) {
            try {
                // A failure while closing is only printed, so the new database can still be
                // opened.
                mHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper = null;
        }
        mOpenedWith = null;
    }
}
