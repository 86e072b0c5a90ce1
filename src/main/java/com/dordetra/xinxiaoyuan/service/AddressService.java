/*
 * Runs a one-shot contacts sync as a started service that is also its presenter's
 * AddressContract.View. Each start builds a new AddressPresenter and asks for the signed-in user's
 * contacts. An error message is logged and stops the service; a rejected token stops it and signs
 * the user out through ActivityManager.
 */
package com.dordetra.xinxiaoyuan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.presenter.AddressPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.AddressContract;
import com.dordetra.xinxiaoyuan.utils.ActivityManager;
import com.dordetra.xinxiaoyuan.utils.LogUtil;

/**
 * 通讯录同步服务：登录后启动，拉取班级、老师、学生和家长保存到本地。
 * AddressPresenter stops this service once the contacts are saved; an error stops it here.
 */
public class AddressService extends Service implements AddressContract.View {

    private static final String TAG = "AddressService";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this works only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (UserInfoHelper.getUser() == null) {
            // No signed-in user, so there is no sign to ask with.
            LogUtil.d(TAG, "no signed-in user, nothing to sync");
            stopSelf();
            // START_NOT_STICKY means the system does not restart the service to redo the sync if
            // the process is killed.
            return START_NOT_STICKY;
        }
        // The presenter keeps this service as its view until the answer arrives; it is not
        // detached in onDestroy because the presenter calls the view without checking.
        new AddressPresenter(this).getContractBySign(this);
        return START_NOT_STICKY;
    }

    @Override
    public void showErrorMessage(String msg) {
        LogUtil.d(TAG, "contact sync failed: " + msg);
        stopSelf();
    }

    /**
     * Loading calls are ignored, because a service has no screen to show them on.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void tokenErro() {
        stopSelf();
        ActivityManager.getInstance().loginout();
    }
}
