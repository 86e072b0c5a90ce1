/*
 * Fetches the parents of a student and caches them locally. When the device is online it requests
 * them from the server, rewrites each record's fields, upserts them into InfoParent, and shows the
 * stored parents for that student. When offline it skips the network and shows whatever is cached
 * for that student, and only if something is found. The student id is kept in a field shared
 * between the request, the callback and the cache queries.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoParentDao;
import com.dordetra.xinxiaoyuan.jsondata.Parent;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoParent;
import com.dordetra.xinxiaoyuan.modle.InfoStudent;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseApplication;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ParentContract;
import com.dordetra.xinxiaoyuan.utils.NetUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

import java.util.List;

/**
 * 获取家长信息
 */

public class ParentPresenter extends BasePresneter<ParentContract.View> implements ParentContract {
    private InfoParentDao dao;
    public ParentPresenter(ParentContract.View view) {
        attachView(view);
        dao=GreenDaoManager.getInstance().getmDaoSession().getInfoParentDao();
    }
    /**
     * Written by getParentMsg and read asynchronously by saveParentInfo.
     */
    private String studentid;

    @Override
    public void getParentMsg(InfoStudent student) {
        this.studentid=student.getId();
        // The connectivity check alone decides between the network path and the cache path.
        if (NetUtils.isInternetConnection(BaseApplication.getContext())) {
            ApiFactory.createApiService()
            .getParentBystudentid(studentid)
                    .compose(TransformUtils.<Parent>mainThread())
                    .subscribe(new CallBack<Parent>() {
                        @Override
                        public void beginStart() {

                        }

                        @Override
                        public void successful(Parent body) {
                            // A null body is ignored without any message.
                            if (body!=null){
                                if (TextUtils.equals("0",body.getErrormsg())) {
                                    Parent.DataBean bean=body.getData();
                                    List<InfoParent> list=bean.getParent_arr();
                                    saveParentInfo(list);
                                }else {
                                    // Failure text from getSuccess is shown as a toast, not
                                    // through the view.
                                    ToastUtils.showToast(body.getSuccess());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String res=e.getMessage();
                            // A null or empty error message shows nothing.
                            if (!TextUtils.isEmpty(res))
                            getView().showErrorMessage(res);
                        }
                    });
            }else {
                List<InfoParent>infoParents= dao.queryBuilder().where(InfoParentDao.Properties.Studentid.eq(studentid)).list();
                // An empty cache while offline leaves the view uncalled.
                if (infoParents.size()>0){
                    getView().showNoNet(infoParents);
                }
            }
    }

    private void saveParentInfo(List<InfoParent> list){
        if (list.size()>0) {
            for (InfoParent bean:list){
                // Each parent is tagged with the logged-in phone and the current student id, which
                // the cache queries filter on.
                String phoneNum= SharedPreferencesUtils.getString(SharePreTag.PHONE);
                bean.setMph(phoneNum);
                bean.setStudentid(studentid);
                // The stored id gets a "parent_" prefix, so server id 12 is saved as "parent_12".
                bean.setId("parent_"+bean.getId());
                String logo=bean.getLogo();
                // Unlike student logos, every non-empty logo gets FILE_URL prepended, whatever its
                // first character; empty or null logos become the default head.
                if (!TextUtils.isEmpty(logo)){
                    logo=ApiConfig.FILE_URL+logo;
                }else {
                    logo=AppConfig.defaultHead;
                }
                bean.setLogo(logo);
                dao.insertOrReplace(bean);
            }
            // The view receives every parent stored for this student, including any kept from
            // earlier fetches.
            List<InfoParent>list1= dao.queryBuilder().where(InfoParentDao.Properties.Studentid.eq(studentid)).list();
            getView().getParentSucess(list1);
        }else {
            // An empty parent list from the server shows a "no parent info" message.
            getView().showErrorMessage("无家长信息");
        }
    }
}
