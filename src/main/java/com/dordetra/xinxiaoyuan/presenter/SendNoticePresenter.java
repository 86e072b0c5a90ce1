/*
 * Implements SendNoticeContract with an empty sendNotice, so calling it sends nothing and does not
 * touch the view.
 */
package com.dordetra.xinxiaoyuan.presenter;

import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.presenter.contract.SendNoticeContract;

public class SendNoticePresenter extends BasePresneter<SendNoticeContract.View> implements SendNoticeContract {

    @Override
    public void sendNotice() {

    }

}
