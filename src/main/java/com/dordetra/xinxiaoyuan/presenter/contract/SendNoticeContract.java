/*
 * Declares sending a notice; it takes no arguments, and its view has only an error callback.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 发送通知
 */

public interface SendNoticeContract {

    void sendNotice();

    interface View extends BaseView {

        void showErrorMessage(String msg);
    }

}
