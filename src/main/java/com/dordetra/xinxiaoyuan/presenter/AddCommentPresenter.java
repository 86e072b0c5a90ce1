/*
 * Posts a comment on an item for the user whose phone number is saved in shared preferences,
 * looking that user up in the local InfoUser table. Empty text is rejected before any request is
 * made. On a "0" response code it builds a CommentListBean from the submitted text and the cached
 * user and passes it with the list position to the registered OnAddCommentLister. Server and
 * network errors go to the view as messages. The listener must be set before a success arrives,
 * because successful calls it directly.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoUserDao;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.jsondata.Result;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoUser;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.CommentContract;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

public class AddCommentPresenter extends BasePresneter<CommentContract.View> implements CommentContract
{
    private InfoUserDao dao;
    public AddCommentPresenter(CommentContract.View view) {
        attachView(view);
        // The DAO is fetched once here and reused for every addComment call.
        dao= GreenDaoManager.getInstance().getmDaoSession().getInfoUserDao();
    }


    @Override
    public void addComment(final int position ,String zonelogid, final String str) {
        // Null or empty text shows an error and sends nothing.
        if (TextUtils.isEmpty(str))
            getView().showErrorMessage("评论内容不能为空");
        else {
            // The phone saved in preferences must match a stored user, since the result is used
            // without a null check; it is final so the callback can reuse it.
            final InfoUser infoUser= (InfoUser) dao.queryBuilder().where(InfoUserDao.Properties.Phone.eq(SharedPreferencesUtils.getString(SharePreTag.PHONE))).unique();
            String uid=infoUser.getId();
            String type="3";
            ApiFactory.createApiService()
                    .addComment(zonelogid,str,type,uid)
                    .compose(TransformUtils.<Result>mainThread())
                    .subscribe(new CallBack<Result>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(Result body) {
                            // Prefixing "" turns a null code into "null", so a missing code counts
                            // as failure instead of throwing. For example, errormsg 0 gives "0"
                            // and succeeds, while null gives "null" and fails.
                            if (TextUtils.equals("0", "" + body.getErrormsg())) {
                                // The new comment is built locally from the text sent and the
                                // cached user, not from the response, so the listener can add it
                                // without reloading the list.
                                Cicle.DataBean.CommentListBean commentListBean=new Cicle.DataBean.CommentListBean();
                                commentListBean.setContent(str);
                                Cicle.DataBean.UserinfoBeanX userinfoBeanX=new Cicle.DataBean.UserinfoBeanX();
                                userinfoBeanX.setId(infoUser.getId());
                                userinfoBeanX.setName(infoUser.getName());
                                userinfoBeanX.setLogo(infoUser.getLogo());
                                commentListBean.setUserinfo(userinfoBeanX);
                                commentLister.getComment(position,commentListBean);
                            } else {
                                // On failure the text shown comes from getSuccess, not from the
                                // error code.
                                getView().showErrorMessage("" + body.getSuccess());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String erro = e.getMessage();
                            // A null or empty message shows nothing at all.
                            if (!TextUtils.isEmpty(erro)) {
                                String regEx = "[\\u4e00-\\u9fa5]+";
                                // If the message is not made up entirely of characters in U+4E00
                                // to U+9FA5, every other character is removed. For example, "网络错误:
                                // 404" becomes "网络错误". A message with none of those characters
                                // ends up as an empty string, which is still shown.
                                if (!erro.matches(regEx)) {
                                    String all = "[^\u4E00-\u9FA5]";
                                    erro = erro.replaceAll(all, "");
                                }
                                getView().showErrorMessage(erro);
                            }
                        }
                    });
        }
    }

    /**
     * Receives each successfully added comment; it is only called from the success path.
     */
    private AddCommentPresenter.OnAddCommentLister commentLister;

    public AddCommentPresenter.OnAddCommentLister getCommentLister() {
        return commentLister;
    }

    public void setCommentLister(AddCommentPresenter.OnAddCommentLister commentLister) {
        this.commentLister = commentLister;
    }

    /**
     * position is passed through unchanged from addComment so the receiver knows which list row to
     * update.
     */
    public  interface OnAddCommentLister{
         void getComment(int position,Cicle.DataBean.CommentListBean commentListBean);
    }
}
