/*
 * Declares the startup version check that WelcomePresenter implements. One successful reply can
 * produce getWelcomBack first and then exactly one of jumpToNext, mustDown or nextDown. A failed
 * reply gives showErrorMessage or tokenErro instead.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 启动页：检查版本
 */

public interface WelcomeContract {

    void checkAppVersion();

    interface View extends BaseView {

        /**
         * No newer version.
         */
        void jumpToNext();

        /**
         * A newer version that must be installed.
         */
        void mustDown(String url, String description);

        /**
         * A newer version that may be skipped.
         */
        void nextDown(String url, String description);

        /**
         * The welcome pictures' paths (relative to ApiConfig.FILE_URL).
         */
        void getWelcomBack(List<String> list);

        void showErrorMessage(String msg);
    }

}
