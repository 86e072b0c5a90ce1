/*
 * Gives the view a list of children, either read from local storage by the login phone or fetched
 * from the server for a given parent id. On the server path the locally stored parent is looked up
 * first. Its phone is used to read children from local storage whenever the server answers with a
 * non-success code or the request fails. Empty results become the "暂无孩子信息" message.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.AParent;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ChildInfoContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildInfoPresenter extends BasePresneter<ChildInfoContract.View> implements ChildInfoContract {

    /**
     * Used only as a null guard; both public methods do nothing when the presenter was built with
     * a null view.
     */
    private ChildInfoContract.View view;

    public ChildInfoPresenter(ChildInfoContract.View view){
        this.attachView(view);
        this.view = view;
    }

    @Override
    public void getChildInfoList() {
        if (view != null) {
            String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
            // Reads only local storage; the result must be non-null because size() is called on
            // it.
            List<StudentBean> studentBeanList = StudentBeanHelper.getAllStudnetByParentPhone(phone);//查询本地
            if (studentBeanList.size() > 0) {
                getView().getMyChildSucess(studentBeanList);
            } else {
                getView().showErrorMessage("暂无孩子信息");
            }
        }
    }


    @Override
    public void getChildInfoListByParentId(String parentId) {
        if(view != null){
            // 去掉家长id的parent_前缀
            if(parentId.startsWith("parent_")){
                parentId = parentId.replace("parent_","");
            }
            // Read before the request so that both callbacks can fall back to local children.
            final ParentBean parentBean = ParentBeanHelper.getParentById(parentId);
            ApiFactory.createApiService().getParentInfoByParentId(parentId)
                    .compose(TransformUtils.mainThread()).subscribe(new CallBack<AParent>() {
                @Override
                public void beginStart() {

                }

                @Override
                public void successful(AParent body) {
                    String code = body.getErrormsg();
                    // code must be non-null because equals is called on it; on success, getData()
                    // and its student list must also be non-null.
                    if(code.equals(ApiConfig.CODE)){
                            List<StudentBean> chidren = body.getData().getStudent_arr();
                             if(chidren.size()>0){
                                showStudent(chidren);
                            }else{
                                getView().showErrorMessage("暂无孩子信息");
                            }
                    }else{
                        // Any non-success code, "1" included, falls back to local data; when no
                        // parent is stored, nothing is shown.
                        if(parentBean != null){
                            // 读取本地
                            String parentPhone = parentBean.getPhone();
                            List<StudentBean> studentBeanList = StudentBeanHelper.getAllStudnetByParentPhone(parentPhone);
                            if(studentBeanList.size()>0){
                                getView().getMyChildSucess(studentBeanList);
                            }else{
                                getView().showErrorMessage("暂无孩子信息");
                            }
                        }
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
                    // On failure the error message is shown first, and then the local children are
                    // shown as well if the parent is known.
                    getView().showErrorMessage(erro);
                    if(parentBean != null){
                        // 读取本地
                        String parentPhone = parentBean.getPhone();
                        List<StudentBean> studentBeanList = StudentBeanHelper.getAllStudnetByParentPhone(parentPhone);
                        if(studentBeanList.size()>0){
                            getView().getMyChildSucess(studentBeanList);
                        }else{
                            getView().showErrorMessage("暂无孩子信息");
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the server list into a new ArrayList before giving it to the view, and does nothing
     * if the view is null.
     */
    private void showStudent(List<StudentBean> chidren) {
        if(view != null){
            List<StudentBean> list = new ArrayList<>();
            for (StudentBean student:chidren) {
                list.add(student);
            }
            getView().getMyChildSucess(list);
        }
    }
}
