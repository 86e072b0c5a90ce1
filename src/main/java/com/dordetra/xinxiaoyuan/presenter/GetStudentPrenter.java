/*
 * Loads the students of a child's class from the server, fixes each student's logo, and upserts
 * them into the local InfoStudent table. It then reads back every stored student with that class
 * id and hands that list to the view. The class id lives in a field shared by the request and its
 * callback, so a second call made before the first response arrives changes which class the first
 * response is filtered by.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.greendao.InfoStudentDao;
import com.dordetra.xinxiaoyuan.jsondata.Student;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoChild;
import com.dordetra.xinxiaoyuan.modle.InfoStudent;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.GetStudentContract;

import java.util.List;

public class GetStudentPrenter extends BasePresneter<GetStudentContract.View> implements GetStudentContract {
     private InfoStudentDao studentDao;
    public GetStudentPrenter(GetStudentContract.View view){
        attachView(view);
        studentDao= GreenDaoManager.getInstance().getmDaoSession().getInfoStudentDao();
     }
    /**
     * Set by getStudentByClassid and read later in saveStudents when filtering.
     */
    private String classId;
    @Override
    public void getStudentByClassid(InfoChild child) {
        // Kept in the field so the asynchronous saveStudents can filter by it.
        this.classId=child.getCid();
        ApiFactory.createApiService()
                .getStudentByClassid(classId)
                .compose(TransformUtils.<Student>mainThread())
                .subscribe(new CallBack<Student>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(Student body) {
                        String err=body.getErrormsg();
                        // Any code other than "0" is shown to the user as the raw code string.
                        if (TextUtils.equals(err,"0")){
                            List<InfoStudent> studentArr=body.getData().getList();
                            // An empty list neither saves anything nor notifies the view.
                            if (studentArr.size()>0){
                                saveStudents(studentArr);
                            }
                        }else {
                            getView().showErrorMessage(err);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is passed as is, even when it is null.
                        getView().showErrorMessage( e.getMessage());
                    }
                });
    }

    private void saveStudents(List<InfoStudent> studentArr){
        for (InfoStudent infoStudent:studentArr){
            String logo=infoStudent.getLogo();
            // Null or empty logos become the default head image. Logos starting with "/" get
            // FILE_URL prepended, so "/img/a.png" becomes FILE_URL + "/img/a.png". Anything else,
            // such as a full URL, is kept unchanged.
            if (!TextUtils.isEmpty(logo)){
                if (logo.startsWith("/")){
                    logo= ApiConfig.FILE_URL+logo;
                }
            }else {
                logo= AppConfig.defaultHead;
            }
            infoStudent.setLogo(logo);
             // Replaces any stored row with the same key, so fetching again overwrites a student
             // instead of duplicating it.
             studentDao.insertOrReplace(infoStudent);
        }
        // The view gets the table contents for this class, not just this response, so students
        // stored by earlier fetches are included too.
        studentArr=studentDao.queryBuilder().where(InfoStudentDao.Properties.Classid.eq(classId)).list();
        getView().showStudentListSucess(studentArr);
    }


}
