/*
 * Declares the leave flow that VacatePresenter implements: submitting a leave for a child and
 * loading a parent's history. Both take a Context, which that presenter uses for the connectivity
 * check.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.jsondata.VacateHis;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 请假：提交和历史记录
 */

public interface VacateContract {

    void vacateByStudent(Context context, String content, String start_time, String last_time, String studentid, String leaveday, String name);

    void vacateHisByParent(Context context, String parentId);

    interface View extends BaseView {

        void vacateSucess();

        void vacateHisSucess(List<VacateHis.Bean> beans);

        void showErrorMessage(String msg);
    }

}
