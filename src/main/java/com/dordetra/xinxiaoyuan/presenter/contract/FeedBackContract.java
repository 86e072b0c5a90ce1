/*
 * Declares sending user feedback with a contact phone and text, answered by success or an error
 * message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 意见反馈
 */

public interface FeedBackContract {

    void userFeedBack(String phone, String content);

    interface View extends BaseView {

        void FeedBackSuccess();

        void showErrorMessage(String msg);
    }

}
