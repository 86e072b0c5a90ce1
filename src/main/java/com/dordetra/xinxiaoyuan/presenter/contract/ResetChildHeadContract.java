/*
 * Declares changing a child's head picture from already uploaded picture paths and the child's
 * StudentBean, with one callback for success and one for failure.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 修改孩子头像
 */

public interface ResetChildHeadContract {

    /**
     * data holds the uploaded picture paths.
     */
    void resetStudentHead(Context context, List<String> data, StudentBean bean);

    interface View extends BaseView {

        /**
         * headurl is the logo that was sent.
         */
        void showResetSucess(String headurl);

        void showErrorMessage(String msg);
    }

}
