/*
 * Declares sending the push token to the server with a Context, answered by a success call or an
 * error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 上传友盟推送的token
 */

public interface ResetUmengTokenContrat {

    void resetUmengToken(Context context, String umengToken);

    /**
     * UmengPushAgent implements this as an anonymous class, so it holds only what that class
     * implements.
     */
    interface View extends BaseView {

        void showResetSucess();

        void showErrorMessage(String msg);
    }

}
