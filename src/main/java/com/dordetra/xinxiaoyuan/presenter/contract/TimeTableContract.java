/*
 * Declares loading a student's timetable, which needs a Context, with the result as a list of
 * TimeTable entries.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.jsondata.TimeTable;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 课程表
 */

public interface TimeTableContract {

    void getTimeTable(Context context, String studentId);

    interface View extends BaseView {

        void getTimeTableSuccess(List<TimeTable> list);

        void showErrorMessage(String msg);
    }

}
