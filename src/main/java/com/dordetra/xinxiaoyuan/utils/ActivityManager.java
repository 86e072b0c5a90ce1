/*
 * Keeps weak references to the app's live activities, fed by Application lifecycle callbacks, so
 * that all of them can be finished together. getInstance creates the singleton and, on every call,
 * hands the current application context to watch, which moves the callbacks to a new Application
 * and clears the list. The list has its own lock because the callbacks write it while loginout and
 * exit read it. Both public actions first copy the live activities out through aliveActivities and
 * then finish that copy.
 */
package com.dordetra.xinxiaoyuan.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：back to login, or leave the app.
 * <p>
 * Activities do not register themselves: from its first getInstance() this class watches the
 * application's activity lifecycle and keeps the activities that are alive; BaseApplication.init
 * makes that first call at start-up. Activities created before it are reached only through the
 * system's task list (API 21+).
 */
public class ActivityManager {

    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static ActivityManager instance;

    /**
     * Weak references keep an entry from holding a destroyed activity in memory. Cleared entries
     * are pruned in onActivityDestroyed and skipped by aliveActivities.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * The application whose lifecycle is watched; a new Application (as in tests) is watched
     * instead of the old one.
     */
    private WeakReference<Application> watched;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                // The loop walks backwards so that remove(i) does not shift entries it has not
                // visited yet. The same pass also drops references the garbage collector has
                // already cleared.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    Activity a = activities.get(i).get();
                    if (a == null || a == activity) {
                        activities.remove(i);
                    }
                }
            }
        }
    };

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        // This runs on every call, not only the first, so a later Application is picked up. watch
        // returns at once when the application is the same one.
        instance.watch(BaseApplication.getContext());
        return instance;
    }

    private synchronized void watch(Context context) {
        if (context == null) {
            return;
        }
        // Taking the application context means an Activity context still resolves to the
        // Application. Any context whose application context is not an Application leaves nothing
        // watched.
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            return;
        }
        Application application = (Application) appContext;
        Application old = watched == null ? null : watched.get();
        if (old == application) {
            return;
        }
        // The old application's callbacks are unregistered first, so the shared callbacks object
        // stays registered with only one Application.
        if (old != null) {
            old.unregisterActivityLifecycleCallbacks(callbacks);
        }
        synchronized (activities) {
            // Entries from the old application are dropped. Activities created before registration
            // never enter the list.
            activities.clear();
        }
        application.registerActivityLifecycleCallbacks(callbacks);
        watched = new WeakReference<>(application);
    }

    /**
     * 登录失效：opens the login screen as a new task, closing every other screen of the app.
     */
    public void loginout() {
        Context context = BaseApplication.getContext();
        // The snapshot is taken before LoginActivity starts, so the login screen is not in it and
        // is not finished.
        List<Activity> open = aliveActivities();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task the login screen starts in. finish(open) then
        // closes recorded activities in any other task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finish(open);
    }

    /**
     * 退出应用：finishes every activity of the app. The process is left to the system.
     */
    public void exit(Context context) {
        finish(aliveActivities());
        // On API 21+ every app task is also finished and removed, which reaches activities created
        // before the callbacks were registered. Below API 21, or with a null context, only
        // recorded activities are closed.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.app.ActivityManager manager = (android.app.ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (android.app.ActivityManager.AppTask task : manager.getAppTasks()) {
                    task.finishAndRemoveTask();
                }
            }
        }
    }

    /**
     * Strong references are collected under the lock and returned, so finish calls into the
     * activities without holding it.
     */
    private List<Activity> aliveActivities() {
        List<Activity> list = new ArrayList<>();
        synchronized (activities) {
            for (WeakReference<Activity> reference : activities) {
                Activity activity = reference.get();
                if (activity != null) {
                    list.add(activity);
                }
            }
        }
        return list;
    }

    private static void finish(List<Activity> list) {
        for (Activity activity : list) {
            // The isFinishing check avoids a second finish on an activity that is already closing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
