/*
 * Pairs the call that publishes a circle post with text and pictures with the view callbacks for
 * success or an error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 发表圈子动态
 */

public interface AddZoneLogContract {

    /**
     * pic_str holds the uploaded picture paths; schoolid/classid choose who can see the post.
     */
    void addZoneLog(String content, List<String> pic_str, String schoolid, String classid);

    interface View extends BaseView {

        /**
         * Called once the post is accepted; no post data is handed back.
         */
        void addZoneLogSucess();

        void showErrorMessage(String msg);
    }

}
