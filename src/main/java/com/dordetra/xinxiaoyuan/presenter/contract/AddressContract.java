/*
 * Declares the contacts sync request and a view that gets only error messages, because success has
 * no callback of its own.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import android.content.Context;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 通讯录同步
 */

public interface AddressContract {

    /**
     * Downloads every contact of the signed-in user and stores them locally.
     */
    void getContractBySign(Context mContext);

    interface View extends BaseView {

        void showErrorMessage(String msg);
    }

}
