/*
 * Requests, with the stored user sign, either the members of a group or one page of its
 * announcements, and passes the results to the view. Both responses use the same status handling:
 * errormsg equal to ApiConfig.CODE means success, "1" means the token expired and calls tokenErro,
 * and any other value is shown as the error text. Transport failures are turned into user-facing
 * messages the same way in both callbacks.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.jsondata.GroupNotice;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.GetGroupMemberContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class GetGroupMemberPresenter extends BasePresneter<GetGroupMemberContract.View> implements GetGroupMemberContract {
    public GetGroupMemberPresenter(GetGroupMemberContract.View view) {
        attachView(view);
    }

    @Override
    public void getGroupMemberList(String groupId) {
        // The sign is read fresh on each call, so a re-login between calls is reflected in the
        // next request.
        String sign = UserInfoHelper.getUserSign();
        ApiFactory.createApiService().getGroupUsers(sign, groupId)
                .compose(TransformUtils.mainThread())
                .subscribe(new CallBack<GroupMember>() {
                    @Override
                    public void successful(GroupMember body) {
                        String code = body.getErrormsg();
                        if (TextUtils.equals(code, ApiConfig.CODE)) {
                            // A null user list is ignored with no message, while an empty list
                            // reports "获取群员失败" instead of passing an empty list to the view.
                            List<GroupMember.DataBean.UsersBean> usersBeen = body.getData().getUsers();
                            if (usersBeen != null) {
                                if (usersBeen.size() > 0) {
                                    getView().getGroupMemberSuccess(usersBeen);
                                } else {
                                    getView().showErrorMessage("获取群员失败");
                                }
                            }
                        } else if (TextUtils.equals(code, "1")) {
                            //token失效
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(code);
                        }
                    }

                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Empty messages and the HTTP404 text map to ServiceException, the
                        // netexception text maps to NetException, and other messages pass through
                        // unchanged.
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

    @Override
    public void getAnnouncementList(String groupId, String page, String page_size) {
        String sign = UserInfoHelper.getUserSign();
        ApiFactory.createApiService().getAnnouncementList(sign, groupId, page, page_size)
                .compose(TransformUtils.mainThread())
                .subscribe(new CallBack<GroupNotice>() {
                    @Override
                    public void successful(GroupNotice body) {
                        String code = body.getErrormsg();
                        if (TextUtils.equals(code, ApiConfig.CODE)) {
                            List<GroupNotice.DataBean> data = body.getData();
                            // Unlike the member list, an empty announcement list is passed to the
                            // view; only a null list is dropped without a message.
                            if (data != null) {
                                getView().getAnnouncementListSuccess(data);
                            }
                        } else if (TextUtils.equals(code, "1")) {
                            //token失效
                            getView().tokenErro();
                        } else {
                            getView().showErrorMessage(code);
                        }
                    }

                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Same mapping as for the member request: empty messages and the HTTP404
                        // text become ServiceException, and the netexception text becomes
                        // NetException.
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
}
