/*
 * Declares loading school notices for the given students, paged with last_sid and page_size
 * instead of a page number, with results as Notification models.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 学校通知
 */

public interface GetSchoolMsgContract {

    void getSchoolMsgByChildID(String studentid_str, String last_sid, String type, String page_size);

    interface View extends BaseView {

        void showSchoolMsgSucess(List<Notification> notices);

        void showErrorMessage(String msg);
    }

}
