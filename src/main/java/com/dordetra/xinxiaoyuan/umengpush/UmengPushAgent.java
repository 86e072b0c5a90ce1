/*
 * Keeps push setup in static fields shared by every caller. initPush stores the context, gets the
 * push agent, builds a token-reset presenter, registers for a device token, and installs the
 * message and notification-click handlers. On registration success the token goes into the shared
 * token field, a status broadcast is sent, the presenter uploads the token if a phone number is
 * stored, and the optional token listener is told. On failure only the broadcast and listener run.
 * getUmengToken reads the agent, so it needs initPush to have run first.
 */
package com.dordetra.xinxiaoyuan.umengpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.presenter.ResetUmengTokenPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetUmengTokenContrat;
import com.dordetra.xinxiaoyuan.utils.MediaManager;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

public class UmengPushAgent {

    /**
     * Set only by initPush; getUmengToken dereferences it, so calling that first throws
     * NullPointerException.
     */
    private static PushAgent agent;

    public static final String UPDATE_STATUS_ACTION = "com.dordetra.xinxiaoyuan.umengpush.action.UPDATE_STATUS";

    /**
     * Stored and returned only through its accessors; no code here invokes it.
     */
    private static OnGetUmengNoticeLister noticeLister;

    /**
     * Captured by initPush and used later by the registration callbacks to broadcast and to call
     * the presenter.
     */
    private static Context context;
    private static OnGetUmengDeviceTokenLister umengTokenlister;
    private static ResetUmengTokenPresenter resetUmengTokenPresenter;
    /**
     * Written by registration success and by getUmengToken, then read by showResetSucess so the
     * value saved is the latest one seen.
     */
    static String token;

    public static void initPush(Context con) {

        context = con;
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setDebugMode(false);
        agent = pushAgent;

        // Only showResetSucess acts, saving a non-empty token; the loading and error callbacks are
        // empty, so a failed upload leaves the stored preference as it was.
        resetUmengTokenPresenter = new ResetUmengTokenPresenter(new ResetUmengTokenContrat.View() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showResetSucess() {
                if (!TextUtils.isEmpty(token)) {
                    SharedPreferencesUtils.putString(SharePreTag.UMENGTOKEN, token);
                }
            }

            @Override
            public void tokenErro() {

            }

            @Override
            public void showErrorMessage(String msg) {

            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                token = deviceToken;
                // 注册成功会返回device token
                //发送广播
                context.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
                // With no stored phone number the server reset is skipped, and the token lives
                // only in the shared field and the listener.
                String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
                if (!TextUtils.isEmpty(phone)) {
                    resetUmengTokenPresenter.resetUmengToken(context, deviceToken);
                }
                // The listener is read when the callback fires, so it may be set after initPush as
                // long as that happens before registration completes.
                if (umengTokenlister != null) {
                    umengTokenlister.getUmengSuccess(deviceToken);
                }
            }

            @Override
            public void onFailure(String code, String description) {
                // This is the same action as on success, with no extras, so a receiver cannot tell
                // the outcome from the intent alone.
                context.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
                if (umengTokenlister != null) {
                    umengTokenlister.getUmengFailure(code + ":" + description);
                }
            }
        });
        // The handler is a static field created at class initialisation, so it already exists when
        // initPush installs it.
        pushAgent.setMessageHandler(messageHandler);

        pushAgent.setNotificationClickHandler(new CustomNotificationHandler());

    }

    //获取
    public static String getUmengToken() {
        // Overwrites the shared token with the agent's current id. An empty id is returned as is
        // but does not overwrite the stored preference.
        token = agent.getRegistrationId();
        if (!TextUtils.isEmpty(token)) {
            SharedPreferencesUtils.putString(SharePreTag.UMENGTOKEN, token);
        }

        return token;

    }


    public interface OnGetUmengDeviceTokenLister {
        void getUmengSuccess(String token);

        void getUmengFailure(String msg);
    }

    public interface OnGetUmengNoticeLister {
        void getSchoolnotice(String notice);

        void getToffSchoolnotice(String notice);
    }

    public static OnGetUmengNoticeLister getNoticeLister() {
        return noticeLister;
    }

    public static void setNoticeLister(OnGetUmengNoticeLister noticeLister) {
        UmengPushAgent.noticeLister = noticeLister;
    }

    public static OnGetUmengDeviceTokenLister getUmengTokenlister() {
        return umengTokenlister;
    }

    public static void setUmengTokenlister(OnGetUmengDeviceTokenLister lister) {
        umengTokenlister = lister;
    }

    /**
     * 创建一个UmengMessageHandler对象，用于处理收到的消息。
     */
    static UmengMessageHandler messageHandler = new UmengMessageHandler() {
        /**
         * 自定义消息的回调方法
         */
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {

        }

        /**
         * 自定义通知栏样式的回调方法
         */
        @Override
        public Notification getNotification(Context context, UMessage msg) {

            // An alarm starts each time a notification is built, and then the default notification
            // is returned unchanged.
            MediaManager.startAlarm(context);
            return super.getNotification(context, msg);

        }
    };


}
