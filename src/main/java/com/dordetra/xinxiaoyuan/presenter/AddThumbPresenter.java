/*
 * Sends a like for an item on behalf of the user whose phone number is saved in shared
 * preferences, looking that user up in the local InfoUser table. On a "0" response code it builds
 * a ThumbListBean holding that user's id, name and logo, then passes it with the list position to
 * the registered OnAddThumbLister. Other codes and network errors go to the view as messages.
 * Unlike the comment presenter, there is no input to validate, so every call sends a request.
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
import com.dordetra.xinxiaoyuan.presenter.contract.ThumbContract;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

public class AddThumbPresenter extends BasePresneter<ThumbContract.View> implements ThumbContract {
    private InfoUserDao dao;
    public AddThumbPresenter(ThumbContract.View view) {
        attachView(view);
        // The DAO is fetched once here and reused for every addThumb call.
        dao= GreenDaoManager.getInstance().getmDaoSession().getInfoUserDao();
    }


    @Override
    public void addThumb(final int pos,String zonelogid ) {
        // The preferences phone must match a stored user, since getId is called on the result
        // without a null check.
        InfoUser infoUser= (InfoUser) dao.queryBuilder().where(InfoUserDao.Properties.Phone.eq(SharedPreferencesUtils.getString(SharePreTag.PHONE))).unique();
        final String uid=infoUser.getId();
                // The request always sends type "3".
                String type="3";
                ApiFactory.createApiService()
                        .addThumb(zonelogid,type,uid)
                        .compose(TransformUtils.<Result>mainThread())
                        .subscribe(new CallBack<Result>() {
                            @Override
                            public void beginStart() {

                            }

                            @Override
                            public void successful(Result body) {
                                // Prefixing "" makes a null code compare as "null", so it takes
                                // the failure branch instead of throwing.
                                if (TextUtils.equals("0",""+body.getErrormsg())){
                                    // The like entry is built from the local user record, not from
                                    // the response, so the receiver can show it at once.
                                    Cicle.DataBean.ThumbListBean thumbListBean=new Cicle.DataBean.ThumbListBean();
                                    Cicle.DataBean.UserinfoBeanXX userinfoBeanX=new Cicle.DataBean.UserinfoBeanXX();
                                    userinfoBeanX.setId(uid);
                                    userinfoBeanX.setName(infoUser.getName());
                                    userinfoBeanX.setLogo(infoUser.getLogo());
                                    thumbListBean.setUserinfo(userinfoBeanX);
                                    // thumbLister must already be set here; it is called without a
                                    // null check.
                                    thumbLister.getThumb(pos,thumbListBean);
                                }else {
                                    // On failure the text shown comes from getSuccess.
                                    getView().showErrorMessage(""+body.getSuccess());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                String erro=e.getMessage();
                                // A null or empty message shows nothing.
                                if (!TextUtils.isEmpty(erro)){
                                    String regEx="[\\u4e00-\\u9fa5]+";
                                    // If the message is not made up entirely of characters in
                                    // U+4E00 to U+9FA5, every other character is stripped. For
                                    // example, "超时 timeout" becomes "超时", and a message with none
                                    // of those characters is shown as an empty string.
                                    if (!erro.matches(regEx))
                                    {
                                        String all="[^\u4E00-\u9FA5]";
                                        erro=erro.replaceAll(all,"");
                                    }
                                    getView().showErrorMessage(erro);
                                }
                            }
                        });
    }



    /**
     * Receives the like built after a successful response.
     */
    private AddThumbPresenter.OnAddThumbLister thumbLister;

    public AddThumbPresenter.OnAddThumbLister getThumbLister() {
        return thumbLister;
    }

    public void setThumbLister(AddThumbPresenter.OnAddThumbLister thumbLister) {
        this.thumbLister = thumbLister;
    }

    /**
     * pos is passed through unchanged from addThumb.
     */
    public  interface OnAddThumbLister{
         void getThumb(int pos,Cicle.DataBean.ThumbListBean thumbListBean);
    }
}
