/*
 * Declares marking one notice as read by its du_id; the view gets the raw Sucess reply instead of
 * a plain success call.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 通知标记已读
 */

public interface ReadSchollmsgContract {

    void readSchollmsg(String du_id);

    interface View extends BaseView {

        void readSchollmsgSucess(Sucess result);

        void showErrorMessage(String msg);
    }

}
