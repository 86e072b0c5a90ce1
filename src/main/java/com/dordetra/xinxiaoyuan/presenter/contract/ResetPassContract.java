package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 忘记密码：获取验证码、重设密码
 */

public interface ResetPassContract {

    void getCode(String phone, String type);

    void resetPassWord(String phone, String pass, String repass);

    interface View extends BaseView {

        /**
         * code is the verification code that was sent to the phone.
         */
        void getCodeSucess(String code);

        void resetPassWordSucess();

        void showErrorMessage(String msg);
    }

}
