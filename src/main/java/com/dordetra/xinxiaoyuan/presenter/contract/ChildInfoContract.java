/*
 * Declares two ways to load a children list. Both answer through the same getMyChildSucess
 * callback, so the view cannot tell from the callback which request produced the list.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 孩子信息
 */

public interface ChildInfoContract {

    /**
     * The signed-in parent's own children, read locally.
     */
    void getChildInfoList();

    /**
     * Another parent's children, asked from the server.
     */
    void getChildInfoListByParentId(String parentId);

    interface View extends BaseView {

        void getMyChildSucess(List<StudentBean> list);

        void showErrorMessage(String msg);
    }

}
