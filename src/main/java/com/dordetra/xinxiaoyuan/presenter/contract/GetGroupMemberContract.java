/*
 * Declares two group lookups by group id: the member list, and a paged announcement list whose
 * page and page_size are strings. Each lookup has its own success callback.
 */
package com.dordetra.xinxiaoyuan.presenter.contract;

import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.jsondata.GroupNotice;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseView;

import java.util.List;

/**
 * 群成员和群公告
 */

public interface GetGroupMemberContract {

    void getGroupMemberList(String groupId);

    void getAnnouncementList(String groupId, String page, String page_size);

    interface View extends BaseView {

        void getGroupMemberSuccess(List<GroupMember.DataBean.UsersBean> usersBeen);

        void getAnnouncementListSuccess(List<GroupNotice.DataBean> data);

        void showErrorMessage(String msg);
    }

}
