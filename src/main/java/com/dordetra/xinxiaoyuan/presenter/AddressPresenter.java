/*
 * Downloads every class visible to the current user's sign and writes it to local storage in
 * order: the class record, then its teachers, then its students, then each student's parents. Each
 * stored class, teacher and student is tagged with the login phone from shared preferences. Avatar
 * paths that start with "/" get ApiConfig.FILE_URL in front, and empty ones are replaced by
 * AppConfig.defaultHead. After each class is saved, the AddressService is stopped through the
 * Context that getContractBySign stored, so that method must run before stopAddressService.
 * Failures reach the view as a token error or a message.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.AllContract;
import com.dordetra.xinxiaoyuan.modle.ClassBean;
import com.dordetra.xinxiaoyuan.modle.ClassBeanHelper;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBeanHelper;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.AddressContract;
import com.dordetra.xinxiaoyuan.service.AddressService;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.List;

public class AddressPresenter extends BasePresneter<AddressContract.View> implements AddressContract {
    
    /**
     * Set by getContractBySign and read later by stopAddressService inside the response callback;
     * it stays null until the first call.
     */
    private Context mContext;
    
    public AddressPresenter(AddressContract.View view) {
        
        this.attachView(view);
    }
    
    /**
     * 通过当前用户的sign从服务器拉取所有联系人，
     * 依次保存班级、班级老师、学生以及学生的家长到本地
     */
    @Override
    public void getContractBySign(final Context mContext) {
        // 拉取当前登录用户的信息
        this.mContext = mContext;
        // The sign identifies the logged-in user to the server.
        String sign = UserInfoHelper.getUserSign();
        
        ApiFactory.createApiService().getAllContract(sign).compose(TransformUtils.mainThread()).subscribe(new CallBack<AllContract>() {
            @Override
            public void successful(AllContract body) {
                String code = body.getErrormsg();
                if (TextUtils.equals(code, ApiConfig.CODE)) {
                    List<AllContract.DataBean> dataBeanList = body.getData();
                    // A null or empty list counts as nothing to store: no error is shown and the
                    // service is not stopped.
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        for (AllContract.DataBean dataBean : dataBeanList) {
                            // Read again for each class and stored on the ClassBean as the owner
                            // phone.
                            String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
                            
                            // 保存班级
                            ClassBean classBean = new ClassBean(dataBean.getId(), dataBean.getName(), dataBean.getSchoolid(), dataBean.getSchoolname(), phone);
                            ClassBeanHelper.insertOrReplaceClass(classBean);
                            
                            // 保存所有的班级老师
                            List<TeacherBean> teacherBeanList = dataBean.getTeacher_arr();
                            List<StudentBean> studentBeanList = dataBean.getStudent_arr();
                            // Teachers are saved before students, and each student's parents are
                            // saved from inside saveAllStudent.
                            saveAllTeachers(dataBean, teacherBeanList);
                            // 保存所有的学生
                            saveAllStudent(dataBean, studentBeanList);
                            // 关掉服务
                            stopAddressService();
                        }
                        
                    }
                    
                } else if (TextUtils.equals(code, "1")) {
                    // Code "1" is the token error; any other non-success code is shown as it is.
                    getView().tokenErro();
                } else {
                    getView().showErrorMessage(code);
                }
            }
            
            @Override
            public void beginStart() {
                
            }
            
            @Override
            public void onError(Throwable e) {
                // The same mapping as the other presenters: empty or HTTP404 becomes
                // ServiceException, netexception becomes NetException.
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
    
    private void stopAddressService() {
        // 关掉服务 
        Intent intent = new Intent(mContext, AddressService.class);
        // Uses the Context saved by getContractBySign; Android's stopService simply returns false
        // when the service is not running.
        mContext.stopService(intent);
    }
    
    /**
     * 保存所有老师信息
     */
    private void saveAllTeachers(AllContract.DataBean dataBean, List<TeacherBean> teacherBeanList) {
        String mph = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        if (teacherBeanList != null && teacherBeanList.size() > 0) {
            for (TeacherBean teacherBean : teacherBeanList) {
                // The name and id of the enclosing class are copied onto each teacher so that the
                // stored row points back to its class.
                teacherBean.setClassname(dataBean.getName());
                teacherBean.setClassid(dataBean.getId());
                teacherBean.setId(teacherBean.getId());
                teacherBean.setMph(mph);
                String logo = teacherBean.getLogo();
                // "/img/a.png" becomes ApiConfig.FILE_URL + "/img/a.png", a value not starting
                // with "/" is kept as it is, and a null or empty logo becomes the default head
                // image.
                if (!TextUtils.isEmpty(logo)) {
                    if (logo.startsWith("/")) {
                        logo = ApiConfig.FILE_URL + logo;
                    }
                } else {
                    logo = AppConfig.defaultHead;
                }
                teacherBean.setLogo(logo);
                TeacherBeanHelper.insertOrReplaceTeacher(teacherBean);
                
            }
        }
    }
    
    /**
     * 保存所有的学生和家长
     */
    private void saveAllStudent(AllContract.DataBean dataBean, List<StudentBean> studentBeanList) {
        String mph = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        if (studentBeanList != null && studentBeanList.size() > 0) {
            for (StudentBean studentBean : studentBeanList) {
                studentBean.setClassid(dataBean.getId());
                studentBean.setClassname(dataBean.getName());
                studentBean.setSchoolname(dataBean.getSchoolname());
                studentBean.setSchoolid(dataBean.getSchoolid());
                studentBean.setMph(mph);
                String logo = studentBean.getLogo();
                if (!TextUtils.isEmpty(logo)) {
                    if (logo.startsWith("/")) {
                        logo = ApiConfig.FILE_URL + logo;
                    }
                } else {
                    logo = AppConfig.defaultHead;
                }
                studentBean.setLogo(logo);
                // Looks up the stored copy of this student before it is replaced below.
                StudentBean student = StudentBeanHelper.getStudentById(studentBean.getId());
                if (student != null) {
                    String birth = student.getBirth();
                    // A non-empty local birth value overrides the server's, so it survives the
                    // insertOrReplace that follows.
                    if (!TextUtils.isEmpty(birth)) {
                        studentBean.setBirth(birth);
                    }
                }
                // The student is written here and written again in savaAllParent once its parent
                // phones are known.
                StudentBeanHelper.insertOrReplaceStudent(studentBean);
                //保存学生的家长
                List<ParentBean> parentBeanList = studentBean.getParent_arr();
                savaAllParent(studentBean, parentBeanList);
            }
        }
    }
    
    /**
     * 保存所有该学生的家长
     */
    private void savaAllParent(StudentBean studentBean, List<ParentBean> parentBeanList) {
        // A student with no parents stays as stored above, and its parentphone is not touched.
        if (parentBeanList != null && parentBeanList.size() > 0) {
            StringBuffer parentPhoneBuffer = new StringBuffer();
            for (ParentBean parentBean : parentBeanList) {
                String logo = parentBean.getLogo();
                if (!TextUtils.isEmpty(logo)) {
                    if (logo.startsWith("/")) {
                        logo = ApiConfig.FILE_URL + logo;
                    }
                } else {
                    logo = AppConfig.defaultHead;
                }
                parentBean.setLogo(logo); // 头像是一个的完整的路径
                parentBean.setId(parentBean.getId());
                parentBean.setStudentId(studentBean.getId());
                parentBean.setClassId(studentBean.getClassid());
                // The key joins student and parent ids, so student "7" with parent "3" gives
                // "7_3", and the same parent under two students gets two distinct keys.
                parentBean.setKey(studentBean.getId() + "_" + parentBean.getId());
                // The relationship text is the student's name followed by "的家长".
                parentBean.setRelationship(studentBean.getName() + "的家长");
                ParentBeanHelper.insertOrReplaceParent(parentBean);
                parentPhoneBuffer.append(parentBean.getPhone() + ",");
            }
            // Phones are joined with a trailing comma: "p1" and "p2" give "p1,p2,".
            studentBean.setParentphone(parentPhoneBuffer.toString());
            // Writes the student again so the stored row holds the parentphone built above.
            StudentBeanHelper.insertOrReplaceStudent(studentBean);
        }
    }
    
}
