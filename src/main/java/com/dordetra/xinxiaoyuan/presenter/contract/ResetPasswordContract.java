/*
 * Declares changing the password while signed in, with the old password and the new one given
 * twice.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 修改密码
 */

public interface ResetPasswordContract {

    void resetpassword(Context context, String oldpass, String newpass, String repass);

    interface View extends BaseView {

        void showResetSucess();

        void showErrorMessage(String msg);
    }

}
