/*
 * Drives a class activity feed: it fetches feed entries for every class the logged-in parent's
 * students belong to, and posts likes and comments on a single entry. Likes and comments are not
 * re-fetched after success. Instead the presenter builds the new thumb or comment object from the
 * locally stored UserInfo and hands it to the view with the item position, so the view can patch
 * that row. Each request runs through the API service, switches to the main thread through
 * TransformUtils and reports outcomes through showErrorMessage or a method-specific success
 * callback.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.CicleContract;
import com.dordetra.xinxiaoyuan.utils.NetUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.List;

public class CiclePresenter extends BasePresneter<CicleContract.View> implements CicleContract {
    /**
     * Second reference to the same view passed to attachView; the null checks at the top of each
     * method read this field, and addComment's empty-content message is sent through it rather
     * than through getView().
     */
    private CicleContract.View view;

    public CiclePresenter(CicleContract.View view) {
        attachView(view);
        this.view = view;
    }

    @Override
    public void getZoneLog(String page) {
        // The field is set only in the constructor, so this check only skips work when a null view
        // was passed in.
        if (view != null) {
            // The parent's phone stored in shared preferences selects which students, and so which
            // classes, are queried.
            String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
            StringBuffer buffer = new StringBuffer();
            List<StudentBean> studentBeanList = StudentBeanHelper.getAllStudnetByParentPhone(phone);
            if (studentBeanList != null && studentBeanList.size() > 0) {
                for (StudentBean studentBean : studentBeanList) {
                    // Joins class ids with a trailing comma that is trimmed below: students in
                    // classes 3 and 7 give "3,7," and then "3,7". With no students the buffer
                    // stays empty and an empty classid string is sent.
                    buffer.append(studentBean.getClassid() + ",");
                }
            }
            String classid = buffer.toString();
            if (classid.endsWith(",")) {
                classid = classid.substring(0, classid.length() - 1);
            }
            // Connectivity is checked before the request; when offline, the NetException text is
            // shown and no call is made.
            if (NetUtils.isInternetConnection(BaseApplication.getContext())) {
                ApiFactory.createApiService()
                        .getZoneLogByClassid(classid, page)
                        .compose(TransformUtils.<Cicle>mainThread())
                        .subscribe(new CallBack<Cicle>() {
                            @Override
                            public void beginStart() {
                            }

                            @Override
                            public void successful(Cicle body) {
                                if (TextUtils.equals(body.getErrormsg(), ApiConfig.CODE)) {
                                    List<Cicle.DataBean> list = body.getData();
                                    // A matching code with an empty list means paging reached the
                                    // end, so the view gets a no-more-info message instead of an
                                    // empty success.
                                    if (list.size() > 0) {
                                        getView().showZoneLogSucess(list);
                                    } else {
                                        getView().showErrorMessage("没有更多的信息了");
                                    }
                                } else if (!TextUtils.isEmpty(body.getErrormsg())) {
                                    getView().showErrorMessage(body.getErrormsg());
                                } else {
                                    getView().showErrorMessage("获取班级信息失败");
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Same exception-to-message mapping as the other requests: empty
                                // text and an HTTP404 match both become the service-exception
                                // string, a netexception match becomes NetException, and any other
                                // message passes through.
                                String erro = e.getMessage();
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
            } else {
                getView().showErrorMessage(ResUtils.getString(R.string.NetException));
            }


        }

    }

    @Override
    public void addThumb(final int position, String zonelogid) {
        if (view != null) {
            final UserInfo userInfo = UserInfoHelper.getUser();
            ApiFactory.createApiService()
                    .addThumb(zonelogid, userInfo.getType() + "", userInfo.getId())
                    .compose(TransformUtils.<Sucess>mainThread())
                    .subscribe(new CallBack<Sucess>() {
                        @Override
                        public void beginStart() {
                        }

                        @Override
                        public void successful(Sucess body) {
                            // Appending "" turns a null errormsg into the text "null", so a
                            // missing code never equals ApiConfig.CODE and falls to the error
                            // branch.
                            if (TextUtils.equals(ApiConfig.CODE, body.getErrormsg() + "")) {
                                // Builds the new like entry from the cached user rather than from
                                // the server reply; thumbs use UserinfoBeanXX while comments use
                                // UserinfoBeanX, so the two user objects are different types and
                                // not interchangeable.
                                Cicle.DataBean.ThumbListBean thumbListBean = new Cicle.DataBean.ThumbListBean();
                                Cicle.DataBean.UserinfoBeanXX userinfoBeanX = new Cicle.DataBean.UserinfoBeanXX();
                                userinfoBeanX.setId(userInfo.getId());
                                userinfoBeanX.setName(userInfo.getName());
                                userinfoBeanX.setLogo(userInfo.getLogo());
                                thumbListBean.setUserinfo(userinfoBeanX);
                                getView().showThumbSucess(position, userinfoBeanX, thumbListBean);
                            } else {
                                getView().showErrorMessage(body.getErrormsg() + "");

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            String erro = e.getMessage();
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

    @Override
    public void addComment(final int position, String zonelogid, final String content) {
        if (view != null) {
            // Empty or null content is rejected locally before any request is made.
            if (TextUtils.isEmpty(content)) {
                view.showErrorMessage("评论内容不能为空");
            } else {
                final UserInfo userInfo = UserInfoHelper.getUser();
                ApiFactory.createApiService()
                        .addComment(zonelogid, content, userInfo.getType() + "", userInfo.getId())
                        .compose(TransformUtils.<Sucess>mainThread())
                        .subscribe(new CallBack<Sucess>() {
                            @Override
                            public void beginStart() {
                            }

                            @Override
                            public void successful(Sucess body) {
                                if (TextUtils.equals(ApiConfig.CODE, body.getErrormsg() + "")) {
                                    // The new comment is assembled from the text just sent and the
                                    // cached user's id, name and logo, then passed with its
                                    // position for the view to add to that entry.
                                    Cicle.DataBean.CommentListBean commentListBean = new Cicle.DataBean.CommentListBean();
                                    commentListBean.setContent(content);
                                    Cicle.DataBean.UserinfoBeanX userinfoBeanX = new Cicle.DataBean.UserinfoBeanX();
                                    userinfoBeanX.setId(userInfo.getId());
                                    userinfoBeanX.setName(userInfo.getName());
                                    userinfoBeanX.setLogo(userInfo.getLogo());
                                    commentListBean.setUserinfo(userinfoBeanX);
                                    getView().showCommentSucess(position, userinfoBeanX, commentListBean);
                                } else {
                                    getView().showErrorMessage(body.getSuccess() + "");
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                String erro = e.getMessage();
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


    }
}
