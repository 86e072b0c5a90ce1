/*
 * Loads the signed-in user's groups and serves them to RongIM. On a successful, non-empty load it
 * registers itself as RongIM's group-info and group-member-info provider, keeps the list in
 * memory, and rewrites relative logo paths to full URLs. It then saves each group through
 * GroupInfoHelper and passes the list to the view. The two provider callbacks answer only from
 * that in-memory list, so they return null until a non-empty load has succeeded. An errormsg of
 * "1" is treated as an expired token.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.GroupList;
import com.dordetra.xinxiaoyuan.modle.GroupInfoHelper;
import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBeanHelper;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.GetGroupListContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GetGroupListPresenter extends BasePresneter<GetGroupListContract.View> implements GetGroupListContract, RongIM.GroupInfoProvider, RongIM.GroupUserInfoProvider {


    /**
     * Replaced as a whole on each successful non-empty load. It starts empty, which makes both
     * provider lookups return null.
     */
    private List<InfoGroup> groups = new ArrayList<InfoGroup>();

    public GetGroupListPresenter(GetGroupListContract.View view) {
        attachView(view);
    }

    @Override
    public void getGroupList() {
        String sign = UserInfoHelper.getUserSign();
        ApiFactory.createApiService().getGroupList(sign)
                .compose(TransformUtils.mainThread())
                .subscribe(new CallBack<GroupList>() {
                    @Override
                    public void successful(GroupList body) {
                        String erro = body.getErrormsg();
                        if (TextUtils.equals(erro, ApiConfig.CODE)) {

                            List<InfoGroup> groupList = body.getData();
                            // A null list is ignored with no message at all. An empty list shows
                            // "没有群信息", skips provider registration and leaves the previous groups
                            // untouched.
                            if (groupList != null) {
                                if (groupList.size() > 0) {
                                    //设置群的回调
                                    RongIM.setGroupInfoProvider(GetGroupListPresenter.this, true);
                                    RongIM.setGroupUserInfoProvider(GetGroupListPresenter.this, true);
                                    // groups and the list handed to saveMyGroup are the same
                                    // objects, so the logo rewrite and mph set in saveMyGroup also
                                    // change what the providers see.
                                    groups = groupList;
                                    saveMyGroup(groups);
                                } else {
                                    getView().showErrorMessage("没有群信息");
                                }

                            }
                        } else if (TextUtils.equals(erro, "1")) {
                            //token失效
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(erro);
                        }
                    }

                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        String erro = throwable.getMessage();
                        if (TextUtils.isEmpty(erro)) {
                            erro = ResUtils.getString(R.string.ServiceException);

                        } else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
                            erro = ResUtils.getString(R.string.NetException);

                        } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
                            erro = ResUtils.getString(R.string.ServiceException);

                        }
                        getView().showErrorMessage(erro);
                    }
                });
    }

    private void saveMyGroup(List<InfoGroup> groupList) {
        String phone = null;
        for (InfoGroup data : groupList) {
            // The saved phone number is read from SharedPreferences and stamped onto every group
            // as mph before it is stored.
            phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
            data.setMph(phone);
            String url = data.getGrouplogo();
            // Only logos starting with "/" are prefixed: "/logo/g1.png" becomes ApiConfig.FILE_URL
            // + "/logo/g1.png". Full URLs are stored unchanged.
            if (url.startsWith("/")) {
                url = ApiConfig.FILE_URL + url;
            }
            data.setGrouplogo(url);
            GroupInfoHelper.insertOrReplaceInfoGroup(data);
        }
        // The view is notified only after every group has been saved, and it receives the list
        // with the rewritten logos.
        getView().getGroupListSuccess(groupList);

    }

    @Override
    public Group getGroupInfo(String groupId) {
        if (groups.size() > 0) {
            Group group = null;
            for (InfoGroup data : groups) {
                if (data.getGroupid().equals(groupId)) {
                    String url = data.getGrouplogo();
                    if (url.startsWith("/")) {
                        url = ApiConfig.FILE_URL + url;
                    }
                    group = new Group(data.getGroupid(), data.getGroupname(), Uri.parse(url));
                    RongIM.getInstance().refreshGroupInfoCache(group);
                    return group;
                }

            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String memberId) {
        if (groups.size() > 0) {
            String userId = "";
            String userName = "";
            GroupUserInfo group = null;
            if (memberId.contains("_")) {
                if (memberId.startsWith("parent_")) {
                    ParentBean parent = ParentBeanHelper.getParentById(memberId.replace("parent_", ""));
                    userId = memberId;
                    userName = parent == null ? "" : parent.getName();
                } else if (memberId.startsWith("teacher_")) {
                    TeacherBean teacher = TeacherBeanHelper.getTeacherById(memberId.replace("teacher_", ""));
                    userId = memberId;
                    userName = teacher == null ? "" : teacher.getName();
                }
            }
            // Answers only when groupId is one of the loaded groups; membership of memberId in
            // that group is not checked. The result is also pushed into RongIM's group-user cache.
            for (InfoGroup data : groups) {
                if (data.getGroupid().equals(groupId)) {
                    group = new GroupUserInfo(data.getGroupid(), userId, userName);
                    RongIM.getInstance().refreshGroupUserInfoCache(group);
                    return group;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
