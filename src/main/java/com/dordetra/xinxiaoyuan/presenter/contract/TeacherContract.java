/*
 * Declares loading one teacher's profile by id, answered with that teacher's DataBean or an error
 * message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.jsondata.Ateacher;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 老师资料
 */

public interface TeacherContract {

    void getTeacherInfoByTeacherId(String teacherid);

    interface View extends BaseView {

        void showOneTeacherInfo(Ateacher.DataBean teacher);

        void showErrorMessage(String msg);
    }

}
