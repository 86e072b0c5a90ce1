/*
 * Declares paged loading of a child's homework by status and marking one item finished, with a
 * view callback for each result and one for errors.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.jsondata.ChildWorking;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 孩子作业
 */

public interface ChildWorkContract {

    /**
     * status is ChildWorkPresenter.doing or ChildWorkPresenter.did.
     */
    void getChildWorkByParentId(String status, String page);

    /**
     * Takes the whole DataBean rather than an id, so the implementation picks the fields it needs.
     */
    void childFinishedWorkById(ChildWorking.DataBean working);

    interface View extends BaseView {

        void getChildWorkSucess(List<ChildWorking.DataBean> works);

        void childFinishedWorkSucess();

        void showErrorMessage(String msg);
    }

}
