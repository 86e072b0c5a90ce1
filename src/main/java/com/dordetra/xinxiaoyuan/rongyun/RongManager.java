/*
 * Holds one process-wide RongManager that starts the RongIM library, connects it as the signed-in
 * parent, and logs out of it. initRongIM must run before connect or loginOut, since both use
 * RongIM. connect reads the user from UserInfoHelper and connects with the prefixed id. On success
 * it puts the user's name and logo into RongIM's user info cache under the id the callback
 * reports; failures are only logged.
 */
package com.dordetra.xinxiaoyuan.rongyun;

import android.net.Uri;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;
import com.dordetra.xinxiaoyuan.utils.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云管理：初始化、连接、退出。
 * The signed-in parent is the IM user "parent_" + id, the same form the contact screens use for
 * other parents ("teacher_" + id for teachers).
 */
public class RongManager {

    private static final String TAG = "RongManager";
    /** IM user ids of parents start with this. */
    public static final String PARENT_PREFIX = "parent_";

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot create two
     * instances.
     */
    private static RongManager instance;

    private RongManager() {
    }

    public static synchronized RongManager getInstance() {
        if (instance == null) {
            instance = new RongManager();
        }
        return instance;
    }

    /**
     * 初始化融云，应用启动时调用
     */
    public void initRongIM() {
        RongIM.init(BaseApplication.getContext());
    }

    /**
     * 以当前登录的家长身份连接融云；连接成功后刷新自己的用户信息缓存。没有登录用户时不连接。
     */
    public void connect() {
        UserInfo user = UserInfoHelper.getUser();
        // With no user, or a user with an empty id, no connection is tried, so the IM stays
        // disconnected until connect is called again after sign-in.
        if (user == null || TextUtils.isEmpty(user.getId())) {
            LogUtil.d(TAG, "connect: no signed-in user");
            return;
        }
        // Name and logo are copied into finals first because the anonymous callback reads them
        // later, after connect has returned.
        final String name = user.getName();
        final String logo = user.getLogo();
        // The IM token of the stand-in SDK is the IM user id itself.
        RongIM.connect(PARENT_PREFIX + user.getId(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtil.d(TAG, "connected as " + userId);
                // An empty or null logo gives a null portrait instead of Uri.parse of an empty
                // string.
                Uri portrait = TextUtils.isEmpty(logo) ? null : Uri.parse(logo);
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userId, name, portrait));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Errors and a rejected token are only logged: there is no retry, and the caller
                // is not told.
                LogUtil.d(TAG, "connect failed: " + errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                LogUtil.d(TAG, "connect failed: token incorrect");
            }
        });
    }

    /**
     * 退出融云
     */
    public void loginOut() {
        RongIM.getInstance().logout();
    }
}
