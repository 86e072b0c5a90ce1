/*
 * Runs the startup version check: it asks the server for the app version record and then tells the
 * WelcomeContract.View to continue, to offer an optional update, or to require one. The reply's
 * errormsg is read first: ApiConfig.CODE continues, "1" reports a bad token, and any other text is
 * shown. Only a successful reply reaches handleVersion, which compares the server's versioncode
 * with the installed package's versionCode. Welcome pictures, when present, go to the view before
 * that decision.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.jsondata.AppVersion;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.WelcomeContract;
import com.dordetra.xinxiaoyuan.utils.AppUtils;

import java.util.List;

/**
 * 检查版本：asks the server for the newest version and tells the view whether to update.
 */
public class WelcomePresenter extends BasePresneter<WelcomeContract.View> implements WelcomeContract {

    /**
     * Attaches the view that all version results are sent to.
     */
    public WelcomePresenter(WelcomeContract.View view) {
        attachView(view);
    }

    @Override
    public void checkAppVersion() {
        // No connectivity check comes first, so an offline start reaches onError and the view gets
        // only an error message, not jumpToNext.
        ApiFactory.createApiService().getAppVertion()
                .compose(TransformUtils.<AppVersion>mainThread())
                .subscribe(new CallBack<AppVersion>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(AppVersion body) {
                        // Returns early when the welcome screen is no longer bound, so no
                        // navigation call is made on a view that is gone.
                        if (!isViewBind()) {
                            return;
                        }
                        String code = body.getErrormsg();
                        if (TextUtils.equals(code, ApiConfig.CODE)) {
                            handleVersion(body.getData());
                        } else if (TextUtils.equals(code, "1")) {
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(code);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!isViewBind()) {
                            return;
                        }
                        getView().showErrorMessage(errorText(throwable));
                    }
                });
    }

    /**
     * Welcome pictures first, then the version decision: a higher versioncode than the installed
     * one means an update, forced when must is "1".
     */
    private void handleVersion(AppVersion.DataBean data) {
        // A successful reply without data skips both the pictures and the comparison and lets the
        // app go on.
        if (data == null) {
            getView().jumpToNext();
            return;
        }
        List<String> pics = data.getPics();
        // A null or empty pics list is ignored; the version decision below runs either way.
        if (pics != null && pics.size() > 0) {
            getView().getWelcomBack(pics);
        }
        // Example: a server value of "12" against an installed 11 gives 12 > 11, so an update is
        // offered; an installed 12 gives jumpToNext. When no PackageInfo is found the local side
        // is 0, so any positive server code offers an update.
        if (getServerVersionCode(data) > getLocalVersionCode()) {
            // Any must value other than exactly "1", including null, leads to the skippable
            // nextDown.
            if (TextUtils.equals(data.getMust(), "1")) {
                getView().mustDown(data.getUrl(), data.getDescription());
            } else {
                getView().nextDown(data.getUrl(), data.getDescription());
            }
        } else {
            getView().jumpToNext();
        }
    }

    /**
     * An unreadable versioncode counts as no update.
     */
    private int getServerVersionCode(AppVersion.DataBean data) {
        try {
            // trim accepts surrounding spaces such as " 12 ". A null versioncode throws inside the
            // try and is caught the same way as a non-numeric one.
            return Integer.parseInt(data.getVersioncode().trim());
        } catch (Exception e) {
            return -1;
        }
    }

    @SuppressWarnings("deprecation")
    private int getLocalVersionCode() {
        // versionCode is the deprecated int field, hence the suppression; when AppUtils returns no
        // PackageInfo the local code is 0.
        PackageInfo info = AppUtils.getPackageInfo(BaseApplication.getContext());
        return info == null ? 0 : info.versionCode;
    }
}
