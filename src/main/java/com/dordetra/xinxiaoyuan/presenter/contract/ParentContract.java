/*
 * Declares the presenter call that fetches parent records for a student, and the View callbacks
 * for success, for an error message, and for a parent list delivered through showNoNet.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.modle.InfoParent;
import com.dordetra.xinxiaoyuan.modle.InfoStudent;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 家长
 */

public interface ParentContract {

    public void getParentMsg(InfoStudent bean);

    public interface View extends BaseView {

        public void getParentSucess(List<InfoParent> parents);

        public void showErrorMessage(String msg);

        public void showNoNet(List<InfoParent> parents);
    }
}
