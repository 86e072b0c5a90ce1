/*
 * Declares the forgotten password flow: request a texted code for a phone and type, then reset
 * with the phone, the code and the new password given twice.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 忘记密码：获取验证码、重设密码
 */

public interface ResetPassContract {

    void getCode(String phone, String type);

    void resetPassWord(String phone, String code, String pass, String repass);

    interface View extends BaseView {

        /**
         * The server has texted a code to the phone; code is this request's nonce, not that code.
         */
        void getCodeSucess(String code);

        void resetPassWordSucess();

        void showErrorMessage(String msg);
    }

}
