/*
 * Logs a user in with phone and password and seeds local data from the reply. userLogin checks
 * connectivity and input, then sends the credentials with a push token and the platform name. On
 * success it starts AddressService, stores the phone, clears the stored password, saves the user
 * details through saveUserInfo and the student list through savaMyStudent. saveUserInfo also
 * connects RongManager and reports loginSuccess. The phone must be written before savaMyStudent
 * runs, because that method reads it back from preferences to stamp each student.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.User;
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
import com.dordetra.xinxiaoyuan.presenter.contract.LoginContract;
import com.dordetra.xinxiaoyuan.rongyun.RongManager;
import com.dordetra.xinxiaoyuan.service.AddressService;
import com.dordetra.xinxiaoyuan.umengpush.UmengPushAgent;
import com.dordetra.xinxiaoyuan.utils.LogUtil;
import com.dordetra.xinxiaoyuan.utils.NetUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

import java.util.List;

public class LoginPresenter extends BasePresneter<LoginContract.View> implements LoginContract{

    /**
     * Holds the constructor argument; the null checks in userLogin and saveUserInfo use this field
     * rather than getView().
     */
    private View view;

    public LoginPresenter(View loginView) {
        attachView(loginView);
        this.view = loginView;
    }

    @Override
    public void userLogin(final Context context, final String username, final String password) {
        if(view != null){
            // Sent to the login call as the platform value.
            String ios_or_android = "android";
            String token = UmengPushAgent.getUmengToken();
            // Any exception from the preference lookup is printed and swallowed, so login goes
            // ahead with whatever token was already obtained, possibly an empty one.
            try {
                // fall back to the push token cached in preferences
                if(TextUtils.isEmpty(token)){
                    token =  SharedPreferencesUtils.getString(SharePreTag.UMENGTOKEN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When offline, the only feedback is a toast; the view receives no showErrorMessage.
            if(NetUtils.isInternetConnection(BaseApplication.getContext())){
                // The username is checked before the password, so with both empty only the phone
                // prompt appears; each failure shows a toast and a view message and sends no
                // request.
                if(TextUtils.isEmpty(username)){
                    ToastUtils.showToast(ResUtils.getString(R.string.InputPhone));
                    getView().showErrorMessage(ResUtils.getString(R.string.InputPhone));
                }else if (TextUtils.isEmpty(password)){
                    ToastUtils.showToast(ResUtils.getString(R.string.InputPassword));

                    getView().showErrorMessage(ResUtils.getString(R.string.InputPassword));
                }else {
                    ApiFactory.createUserApi().login(username,password,token,ios_or_android)
                            .compose(TransformUtils.<User>mainThread())
                            .subscribe(new CallBack<User>() {
                                @Override
                                public void beginStart() {

                                }

                                @Override
                                public void successful(User body) {
                                    if(body != null){
                                        // Any errormsg other than ApiConfig.CODE is only toasted;
                                        // the view is not told, so its loading state is left to
                                        // the view itself.
                                        if(TextUtils.equals(body.getErrormsg() , ApiConfig.CODE)){
                                            getAllContact(context);
                                            // Must come before savaMyStudent, which reads PHONE
                                            // back; in the other order students would be stamped
                                            // with the previously stored phone.
                                            SharedPreferencesUtils.putString(SharePreTag.PHONE,username);
                                            // Any stored password is overwritten with an empty
                                            // string.
                                            SharedPreferencesUtils.putString(SharePreTag.PASSWORD,"");
                                            User.DataBean bean  =body.getData();
                                            // loginSuccess fires inside saveUserInfo, so the view
                                            // hears of success before the students are stored on
                                            // the next lines.
                                            saveUserInfo(bean.getDetails());
                                            List<StudentBean> students = bean.getStudent_list();
                                            savaMyStudent(students);

                                        }else{
                                            ToastUtils.showToast(body.getErrormsg());
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    String erro = e.getMessage();
                                    if(TextUtils.isEmpty(erro)){
                                        erro =  ResUtils.getString(R.string.ServiceException);
                                    }else if(TextUtils.equals(erro, ResUtils.getString(R.string.netexception))){
                                        erro =  ResUtils.getString(R.string.NetException);
                                    }else if(TextUtils.equals(erro,ResUtils.getString(R.string.HTTP404))){
                                        erro =  ResUtils.getString(R.string.ServiceException);
                                    }
                                    getView().showErrorMessage(erro);
                                }
                            });
                }
            }else{
                ToastUtils.showToast(ResUtils.getString(R.string.NetException));
            }
        }
    }



    /**
     * Starts AddressService with the caller's context; nothing is passed to it in the intent.
     */
    private void getAllContact(Context context) {
        Intent intent = new Intent(context,AddressService.class);
        context.startService(intent);

    }

    /**
     * A null infoUser ends the login quietly: nothing is stored, RongManager is not connected and
     * loginSuccess is never called.
     */
    private void saveUserInfo(UserInfo infoUser) {
        if(infoUser != null){
            String logo  =infoUser.getLogo();
            if(TextUtils.isEmpty(logo)){
                logo = AppConfig.defaultHead;
            }else{
                // A relative logo such as "/img/a.png" becomes ApiConfig.FILE_URL followed by
                // "/img/a.png"; values not starting with "/" are kept as they are.
                if(logo.startsWith("/")){
                    logo =ApiConfig.FILE_URL + logo;
                }
            }
            // Every user saved here is stored with type 3.
            infoUser.setType(3);
            infoUser.setLogo(logo);

            UserInfoHelper.insertOrReplaceUserInfo(infoUser);
            // Connects only after the user row is stored.
            RongManager.getInstance().connect();
            if(view != null){
                getView().loginSuccess(infoUser);
            }
        }
    }

    /**
     * Each student gets the stored phone as both mph and parentphone; MapPostionPresenter later
     * collects students by the same stored PHONE value. A null or empty list stores nothing.
     */
    private void savaMyStudent(List<StudentBean> students) {
        String phone =SharedPreferencesUtils.getString(SharePreTag.PHONE);
        if(students != null && students.size()>0){
            for(StudentBean student :students){
                student.setMph(phone);
                student.setParentphone(phone);
                // The returned value is only logged.
                Long lng  =StudentBeanHelper.insertOrReplaceStudent(student);
                LogUtil.d("","lng==="+lng);
            }
        }
    }

}
