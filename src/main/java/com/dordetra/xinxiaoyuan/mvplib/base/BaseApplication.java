/*
 * The app's Application: keeps itself and the application context in statics for code without a
 * Context. In the main process only, it starts the DAO singleton, resources, the crash handler,
 * the activity manager and the Rong IM client. It also listens to the IM connection to reconnect
 * or to force a logout. Push setup runs in every process.
 */
package com.dordetra.xinxiaoyuan.mvplib.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.rongyun.RongManager;
import com.dordetra.xinxiaoyuan.umengpush.UmengPushAgent;
import com.dordetra.xinxiaoyuan.utils.ActivityManager;
import com.dordetra.xinxiaoyuan.utils.AppUtils;
import com.dordetra.xinxiaoyuan.utils.CrashHandler;
import com.dordetra.xinxiaoyuan.utils.NetUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import io.rong.imlib.RongIMClient;

public class BaseApplication extends Application implements RongIMClient.ConnectionStatusListener {

    private static Context mContext;
    private static BaseApplication ourInstance = new BaseApplication();

    public static BaseApplication getInstance() {
        return ourInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before any class from a secondary dex loads.
        // attachBaseContext is the earliest hook, ahead of onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before init, so helpers started there can already use getContext.
        ourInstance = this;
        mContext = getApplicationContext();
        // Android creates the Application in every process the app runs. Only the process named
        // after the package runs init, and a null process name skips it. initUmeng sits outside
        // this check.
        String curProcessName = AppUtils.getProcessName(mContext);
        //避免其它进程也会执行该方法
        if (null != curProcessName && curProcessName.equals(AppUtils.getPackageInfo(mContext).packageName)) {
            init();
        }
        // 推送友盟推送
        initUmeng();
    }


    private void init() {
        // Called only for its side effect of creating the DAO singleton early.
        GreenDaoManager.getInstance();
        ResUtils.updateContext(mContext);
        CrashHandler.getInstance().init(getApplicationContext());
        ActivityManager.getInstance();
        initRongIM();
    }

    /**
     * 初始化友盟
     */
    private void initUmeng() {
        UmengPushAgent.initPush(getContext());
    }


    /**
     * 初始化融云
     */
    private void initRongIM() {
        RongManager.getInstance().initRongIM();
        // Registered after the IM client is initialised, so status changes from this point reach
        // onChanged.
        RongIMClient.setConnectionStatusListener(this);
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case DISCONNECTED: //连接断开
                // Reconnects only when a network is present; otherwise a drop is left as it is.
                // Statuses other than the two handled cases are ignored.
                if (NetUtils.isInternetConnection(getContext())) {
                    RongManager.getInstance().connect();
                }
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT: //踢下线
                RongManager.getInstance().loginOut();
                // The stored password is emptied before exit, so it cannot be reused after the
                // account was taken over by another client.
                SharedPreferencesUtils.putString(SharePreTag.PASSWORD, "");
                ActivityManager.getInstance().exit(getContext());
                break;
            default:
                break;
        }
    }


}
