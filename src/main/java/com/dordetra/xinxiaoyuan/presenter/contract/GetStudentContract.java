/*
 * Pairs a presenter call that loads the students for a given InfoChild with the View callbacks
 * that receive either the student list or an error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.modle.InfoChild;
import com.dordetra.xinxiaoyuan.modle.InfoStudent;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 学生查询
 */

public interface GetStudentContract {

    void getStudentByClassid(InfoChild bean);

    interface View extends BaseView {

        void showStudentListSucess(List<InfoStudent> list);

        void showErrorMessage(String msg);
    }

}
