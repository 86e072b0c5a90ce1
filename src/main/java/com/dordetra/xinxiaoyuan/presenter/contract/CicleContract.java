/*
 * Declares the school circle feed: paged loading of posts, adding a like and adding a comment. A
 * like or comment result comes back for one entry, together with the user bean and the new thumb
 * or comment bean, and each request has its own success callback beside a shared error message.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 校园圈：列表、点赞、评论
 */

public interface CicleContract {

    void getZoneLog(String page);

    /**
     * position is the entry's place in the list, handed back in showThumbSucess.
     */
    void addThumb(int position, String zonelogid);

    /**
     * position is the entry's place in the list, handed back in showCommentSucess.
     */
    void addComment(int position, String zonelogid, String content);

    interface View extends BaseView {

        void showZoneLogSucess(List<Cicle.DataBean> beanList);

        void showThumbSucess(int position, Cicle.DataBean.UserinfoBeanXX userinfoBeanX, Cicle.DataBean.ThumbListBean bean);

        void showCommentSucess(int position, Cicle.DataBean.UserinfoBeanX userinfoBeanX, Cicle.DataBean.CommentListBean bean);

        void showErrorMessage(String msg);
    }

}
