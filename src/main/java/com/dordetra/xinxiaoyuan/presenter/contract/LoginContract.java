/*
 * Declares signing in with a user name and password; success hands the view the resulting
 * UserInfo, and failure an error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 用户登录
 */

public interface LoginContract {

    void userLogin(Context context, String username, String password);

    interface View extends BaseView {

        void loginSuccess(UserInfo userInfo);

        void showErrorMessage(String msg);
    }

}
