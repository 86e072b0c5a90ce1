/*
 * Declares adding a thumb to a zone log entry at a list position, with View callbacks for the
 * Result or an error.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.jsondata.Result;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

/**
 * 点赞
 */

public interface ThumbContract {

    void addThumb(int pos,String zonelogid);

    interface View extends BaseView{

        void showThumbSucess(Result result);

        void showErrorMessage(String msg);

    }

}
