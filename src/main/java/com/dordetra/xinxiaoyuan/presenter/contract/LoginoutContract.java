/*
 * Declares signing out, which takes only a Context, with a success callback and an error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 退出登录
 */

public interface LoginoutContract {

    void loginout(Context context);

    interface View extends BaseView {

        void loginoutSucess();

        void showErrorMessage(String msg);
    }

}
