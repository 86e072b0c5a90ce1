/*
 * Declares loading arrival and departure records by page; today's and history results go to
 * separate view callbacks that match the date argument.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 到校离校记录
 */

public interface ToffSchoolContract {

    /**
     * date is "today" or "history".
     */
    void searchToffMsg(String date, String page);

    interface View extends BaseView {

        void showTodayToffSchoolList(List<ToffSchoolNot> nots);

        void showHistotyToffSchoolList(List<ToffSchoolNot> msgs);

        void showErrorMessage(String msg);
    }

}
