/*
 * Declares loading a group list with no arguments; the groups come back as InfoGroup models, or an
 * error message comes instead.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 群组列表
 */

public interface GetGroupListContract {

    void getGroupList();

    interface View extends BaseView {

        void getGroupListSuccess(List<InfoGroup> data);

        void showErrorMessage(String msg);
    }

}
