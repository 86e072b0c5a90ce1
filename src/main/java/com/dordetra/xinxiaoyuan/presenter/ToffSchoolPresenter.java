/*
 * Loads school arrival and departure records for every child of the logged-in parent, stores them
 * locally, and shows either the history list or today's list. searchToffMsg joins the children's
 * ids and requests one page of 10 records. On a non-empty reply, saveInfo normalises each record
 * and writes it to the local store, then re-reads both lists for this phone. The date argument is
 * kept in a field and later decides which list the view receives.
 */
package com.dordetra.xinxiaoyuan.presenter;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.ToffSchool;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolHelper;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.mvplib.http.CallBack;
import com.dordetra.xinxiaoyuan.mvplib.http.TransformUtils;
import com.dordetra.xinxiaoyuan.presenter.contract.ToffSchoolContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ToffSchoolPresenter extends BasePresneter<ToffSchoolContract.View> implements ToffSchoolContract {

    /**
     * Set by searchToffMsg and read later in saveInfo. "history" and "today" each select a list;
     * any other value shows nothing.
     */
    private String date ;
    /**
     * A second reference to the view, used only for the null checks made before each getView()
     * call.
     */
    private ToffSchoolContract.View view;

    public ToffSchoolPresenter(ToffSchoolContract.View view) {
        attachView(view);
        this.view = view;
    }

    @Override
    public void searchToffMsg(String date, String page) {


        this.date = date;

        // Ids are joined with commas, so ids 5 and 7 give "5,7,", which is trimmed below to "5,7".
        // With no students the result is an empty string, and the request is still sent.
        StringBuffer buffer = new StringBuffer();

        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        List<StudentBean> students = StudentBeanHelper.getAllStudnetByParentPhone(phone);
        if (students != null && students.size() > 0) {
            for (StudentBean bean : students) {
                buffer.append(bean.getId() + ",");
            }
        }

        String studentid = buffer.toString();

        if(studentid.endsWith(","))
            studentid = studentid.substring(0,studentid.length()-1);
        // Page size is fixed at 10; the page number comes from the caller.
        String page_size = "10";

        String sign = UserInfoHelper.getUserSign();

        ApiFactory.createApiService().

                getComeoutSchool(sign,studentid,date,page,page_size)
                .compose(TransformUtils.<ToffSchool>mainThread())
                .subscribe(new CallBack<ToffSchool>() {
                    @Override
                    public void beginStart() {

                    }

                    @Override
                    public void successful(ToffSchool body) {

                        String erro = body.getErrormsg();
                        if(TextUtils.equals(ApiConfig.CODE, body.getErrormsg()))
                        {
                            List<ToffSchoolNot> list = body.getData();
                            // An empty page shows a no-records message and skips saveInfo, so
                            // nothing is stored and no list is shown.
                            if(list.size()>0)
                                saveInfo(list);
                           else {
                                    if(view!=null)
                                        getView().showErrorMessage("没有到离校记录");
                               }

                        }else
                        {
                            // "1" leads to tokenErro; any other value that is not ApiConfig.CODE
                            // is shown as the message text.
                            if(view!=null)
                            {
                                if(TextUtils.equals(erro,"1"))
                                    getView().tokenErro();
                                else
                                    getView().showErrorMessage(erro);
                            }


                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        String erro = e.getMessage();
                        // An empty message, or one equal to the HTTP404 resource, becomes
                        // ServiceException, and one equal to the netexception resource becomes
                        // NetException. The result is shown only if a view was given.
                        if(TextUtils.isEmpty(erro))
                            erro = ResUtils.getString(R.string.ServiceException);
                        else if(TextUtils.equals(erro,ResUtils.getString(R.string.netexception)))
                            erro = ResUtils.getString(R.string.NetException);
                        else if(TextUtils.equals(erro,ResUtils.getString(R.string.HTTP404)))
                            erro = ResUtils.getString(R.string.ServiceException);

                        if(view!=null)
                        {
                            getView().showErrorMessage(erro);

                        }


                    }
                });

    }

    private void saveInfo(List<ToffSchoolNot> list) {

        List<ToffSchoolNot> hisNots = new ArrayList<>();
        List<ToffSchoolNot> todayNots =  new ArrayList<>();

        String myphone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        for ( ToffSchoolNot notInfo : list) {

            // regdate arrives in seconds and is multiplied by 1000 to get milliseconds, so "1"
            // becomes 1000 ms. The raw value is parsed three times before setRegdate overwrites it
            // with formatted text, so all three parses must come first. This local date hides the
            // field only inside the loop.
            String regdate = TimeUtils.getDateYYMMDDHHMMSS(Long.parseLong(notInfo.getRegdate()) * 1000l);
            String date = TimeUtils.getDateYYMMDD(Long.parseLong(notInfo.getRegdate()) * 1000l);
            String time = TimeUtils.getDateToHHMM(Long.parseLong(notInfo.getRegdate()) * 1000l);

            notInfo.setMyphone(myphone);
            notInfo.setRegdate(regdate);
            notInfo.setData(date);
            notInfo.setTime(time);

            // Logo rule: an empty logo becomes AppConfig.defaultHead. One that already starts with
            // ApiConfig.FILE_URL is kept. One starting with "/" gets FILE_URL prepended, so
            // "/a.png" becomes FILE_URL + "/a.png". Anything else is kept as it is.
            String logo  = notInfo.getLogo();
            if(!TextUtils.isEmpty(logo))
            {
                if (logo.startsWith(ApiConfig.FILE_URL)) {
                    notInfo.setLogo(logo);
                }else if (logo.startsWith("/")){
                    notInfo.setLogo(ApiConfig.FILE_URL+logo);
                }else {
                    notInfo.setLogo(logo);
                }
            }
            else {
                notInfo.setLogo(AppConfig.defaultHead);
            }
            // Each record, now in its formatted form, is written to the local store through
            // ToffSchoolHelper.
            ToffSchoolHelper.insertOrReplace(notInfo);
        }

        String time = TimeUtils.getDateToYYMMDD();

        // Both lists are read back from the store for this phone and today's date, so they can
        // include records saved on earlier calls, not just this page. Both queries run whatever
        // date holds.
        hisNots = ToffSchoolHelper.getAllHisory(myphone,time);
        todayNots = ToffSchoolHelper.getAllToday(myphone,time);

         if(view!=null)
         {
             // date here is the field set by searchToffMsg again, because the loop's local date
             // ended with the loop.
             if (TextUtils.equals("history",date)) {
                 getView().showHistotyToffSchoolList(hisNots);
             } else if (TextUtils.equals("today",date)) {
                 getView().showTodayToffSchoolList(todayNots);

             }
         }

    }
}
