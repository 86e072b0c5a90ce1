/*
 * Declares two profile updates: the head picture from uploaded paths, and the name, logo, sex and
 * birth fields. The view tells the results apart by overload, showResetSucess with or without the
 * head URL.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 修改用户头像和资料
 */

public interface ResetHeadContract {

    /**
     * data holds the uploaded picture paths.
     */
    void resetUserHead(Context context, List<String> data);

    void resetUserInfo(String name, String logo, String sex, String birth);

    interface View extends BaseView {

        /**
         * After resetUserHead; headurl is the logo that was sent.
         */
        void showResetSucess(String headurl);

        /**
         * After resetUserInfo.
         */
        void showResetSucess();

        void showErrorMessage(String msg);
    }

}
