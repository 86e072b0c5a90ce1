/*
 * Declares the Retrofit contract for the app's server. Each method names a path resolved against
 * the base URL of the Retrofit instance that creates this interface, and sends its arguments as
 * form fields. Each returns an RxJava 1 Observable that sends the request when subscribed and
 * emits the body as the declared jsondata type. Most calls identify the user by a "sign" field,
 * which comes from UserInfoHelper.getUserSign. Others key only on an id such as parentid,
 * studentid or keyid. Retrofit rejects a form-encoded method with no @Field, which is why
 * getAppVertion carries no @FormUrlEncoded.
 */
package com.dordetra.xinxiaoyuan.mvplib.api;

import com.dordetra.xinxiaoyuan.jsondata.AParent;
import com.dordetra.xinxiaoyuan.jsondata.AllContract;
import com.dordetra.xinxiaoyuan.jsondata.AppVersion;
import com.dordetra.xinxiaoyuan.jsondata.Ateacher;
import com.dordetra.xinxiaoyuan.jsondata.BindingDevice;
import com.dordetra.xinxiaoyuan.jsondata.ChildPosition;
import com.dordetra.xinxiaoyuan.jsondata.ChildWorking;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.jsondata.CommentBase;
import com.dordetra.xinxiaoyuan.jsondata.CommentList;
import com.dordetra.xinxiaoyuan.jsondata.GroupList;
import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.jsondata.GroupNotice;
import com.dordetra.xinxiaoyuan.jsondata.SchoolNotification;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.jsondata.TimeTableBase;
import com.dordetra.xinxiaoyuan.jsondata.ToffSchool;
import com.dordetra.xinxiaoyuan.jsondata.User;
import com.dordetra.xinxiaoyuan.jsondata.VacateHis;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit leaves out a field whose value is null, so a null sign is not sent at all. Four methods
 * post to User/update, and the set of fields each sends is the only difference between them.
 */
public interface ApiService {
    /**
     * 用户登录
     *
     * @param phone        登录手机号
     * @param passWord     登录密码
     * @param device_token
     * @return
     */
    @FormUrlEncoded
    @POST("Login/dologin")
    Observable<User> login(@Field("phone") String phone, @Field("password") String passWord,
                           @Field("device_tokens") String device_token, @Field("ios_or_android") String type);

    /**
     * 获取验证码
     *
     * @param sign
     * @param type
     * @param phone
     * @return
     */

    @FormUrlEncoded
    @POST("sendmsg/send")
    Observable<Sucess> getMsgCode(@Field("sign") String sign, @Field("type") String type, @Field("phone") String phone);

    /**
     * 用户通讯录
     *
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Phonebook/getAll")
    Observable<AllContract> getAllContract(@Field("sign") String sign);

    /**
     * 重置密码
     *
     * @param phone
     * @param code
     * @param passWord
     * @return
     */

    @FormUrlEncoded
    @POST("Password/update")
    Observable<Sucess> resetPassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String passWord);

    /**
     * 教师资料
     *
     * @param sign
     * @param teacherid
     * @return
     */

    @FormUrlEncoded
    @POST("Phonebook/getTeacherInfo")
    Observable<Ateacher> getTeacherInfoByTeacherId(@Field("sign") String sign, @Field("teacherid") String teacherid);

    /**
     * 家长资料
     *
     * @param parentid
     * @return
     */

    @FormUrlEncoded
    @POST("Phonebook/getParentInfo")
    Observable<AParent> getParentInfoByParentId(@Field("parentid") String parentid);

    /**
     * 用户意见反馈
     *
     * @param type    type
     * @param uid     uid
     * @param phone   phone
     * @param content content
     * @return
     */
    @FormUrlEncoded
    @POST("Feelback/add")
    Observable<Sucess> userFeedBack(@Field("type") String type, @Field("uid") String uid, @Field("phone") String phone, @Field("content") String content);

    /**
     * 校园圈圈列表
     *
     * @param classid classid
     * @param p       p
     * @return
     */
    @FormUrlEncoded
    @POST("Zonelog/getZoneLog")
    Observable<Cicle> getZoneLogByClassid(@Field("classid") String classid, @Field("p") String p);

    /**
     * 圈子点赞
     *
     * @param zonelogid
     * @param type
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("Zonelog/addThumb")
    Observable<Sucess> addThumb(@Field("zonelogid") String zonelogid, @Field("type") String type, @Field("uid") String uid);

    /**
     * 校园圈圈评论
     *
     * @param zonelogid
     * @param content
     * @param type
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("Zonelog/addComment")
    Observable<Sucess> addComment(@Field("zonelogid") String zonelogid, @Field("content") String content, @Field("type") String type, @Field("uid") String uid);

    /**
     * 修改头像
     *
     * @param sign
     * @param logo
     * @return
     */
    @FormUrlEncoded
    @POST("User/update")
    Observable<Sucess> resetUserHead(@Field("sign") String sign, @Field("logo") String logo);

    /**
     * 修改小孩头像
     *
     * @param sign
     * @param studentid
     * @param logo
     * @return
     */
    @FormUrlEncoded
    @POST("User/updateStudent")
    Observable<Sucess> resetStudentHead(@Field("sign") String sign, @Field("studentid") String studentid, @Field("logo") String logo);

    /**
     * 修改用户资料
     *
     * @param sign
     * @param name
     * @return
     */
    @FormUrlEncoded
    @POST("User/update")
    Observable<Sucess> resetUserInfo(@Field("sign") String sign, @Field("name") String name, @Field("logo") String logo, @Field("sex") String sex, @Field("birth") String date);


    /**
     * 修改密码
     *
     * @param sign
     * @param oldpassword
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("User/update")
    Observable<Sucess> resetUserPassword(@Field("sign") String sign, @Field("oldpassword") String oldpassword, @Field("password") String password);

    /**
     * 修改友盟Tokens
     *
     * @param type
     * @param id
     * @param device_tokens
     * @return
     */
    @FormUrlEncoded
    @POST("User/update")
    Observable<Sucess> resetUserUmengToken(@Field("type") String type, @Field("id") String id, @Field("device_tokens") String device_tokens);

    /**
     * 发表圈子动态
     *
     * @param sign
     * @param uid
     * @param content
     * @param pic_str
     * @param type
     * @param schoolid
     * @param classid
     * @return
     */
    @FormUrlEncoded
    @POST("Zonelog/addZoneLog")
    Observable<Sucess> addZoneLog(@Field("sign") String sign, @Field("uid") String uid, @Field("content") String content, @Field("pic_str") String pic_str, @Field("type") String type, @Field("schoolid") String schoolid, @Field("classid") String classid);


    /**
     * 获取APP版本号
     *
     * @return
     */
    @POST("index/index")
    Observable<AppVersion> getAppVertion();

    /**
     * 获取学校通知
     *
     * @param sign
     * @param content
     * @param page
     * @param page_size
     * @return
     */
    @FormUrlEncoded
    @POST("Schoolmsg/getSchoolmsg")
    Observable<SchoolNotification> getSchoolmsg(@Field("sign") String sign, @Field("content") String content, @Field("start_time") String start_time, @Field("page") String page, @Field("page_size") String page_size);

    /**
     * 获取未读的消息 标记已读
     *
     * @param sign
     * @param idStr
     * @return
     */
    @FormUrlEncoded
    @POST("Schoolmsg/readSchoolmsg")
    Observable<Sucess> readSchollmsg(@Field("sign") String sign, @Field("du_id") String idStr);

    /***
     * 获取课程表
     *
     * @param studentid
     * @return
     */
    @FormUrlEncoded
    @POST("lesson/index")
    Observable<TimeTableBase> getTimeTableByStudentid(@Field("studentid") String studentid);

    /**
     * 获取老师评价
     *
     * @param studentid
     * @return
     */
    @FormUrlEncoded
    @POST("assess/assess")
    Observable<CommentBase> getCommentByStudentid(@Field("studentid") String studentid);

    /**
     * Submits a leave request for one student. The start_time, last_time and leaveday fields go
     * out exactly as the caller formats them, and nothing here checks that they agree. No sign is
     * sent: studentid and name carry the identity.
     */
    @FormUrlEncoded
    @POST("leave/index")
    Observable<Sucess> vacateByStudent(@Field("content") String content, @Field("start_time") String start_time, @Field("last_time") String last_time, @Field("studentid") String studentid, @Field("leaveday") String leaveday, @Field("name") String name);

    /**
     * Fetches leave history using parentid alone, with no sign and no paging fields sent.
     */
    @FormUrlEncoded
    @POST("leave/history")
    Observable<VacateHis> vacateHisByParent(@Field("parentid") String parentid);

    /**
     * Pairs with getCommentByStudentid above. That call sends the same single studentid field to
     * assess/assess, but is parsed as CommentBase rather than CommentList.
     */
    @FormUrlEncoded
    @POST("assess/history")
    Observable<CommentList> getCommentHisByStudentid(@Field("studentid") String studentid);

    /**
     * Despite the method name, no parentid is sent; the user comes from sign. The status, page and
     * page_size fields are all Strings, so callers convert numbers themselves, for example page 2
     * is sent as "2".
     */
    @FormUrlEncoded
    @POST("Homework/getHomework")
    Observable<ChildWorking> getChildWorkByParentId(
            @Field("sign") String sign,
            @Field("status") String status,
            @Field("page") String page,
            @Field("page_size") String page_size
    );


    /**
     * Sends only sign and acceptid. The reply is a Sucess object, not the updated homework entry.
     */
    @FormUrlEncoded
    @POST("Homework/doHomework")
    Observable<Sucess> childFinishedWorkById(
            @Field("sign") String sign,
            @Field("acceptid") String acceptid
    );


    /**
     * studentid_str is one field, so when several students are meant, the caller must already have
     * joined their ids into a single string. The date and the page/page_size pair are sent as
     * given.
     */
    @FormUrlEncoded
    @POST("Comeout/getComeout")
    Observable<ToffSchool> getComeoutSchool(
            @Field("sign") String sign,
            @Field("studentid_str") String studentid_str,
            @Field("date") String date,
            @Field("page") String page,
            @Field("page_size") String page_size
    );

    /**
     * Fetches the group list with sign as the only field.
     */
    @FormUrlEncoded
    @POST("Rongcloud/getGroupList")
    Observable<GroupList> getGroupList(
            @Field("sign") String sign
    );

    /**
     * Returns the members of the group given by groupid, with sign still sent for the user.
     */
    @FormUrlEncoded
    @POST("Rongcloud/getGroupUsers")
    Observable<GroupMember> getGroupUsers(
            @Field("sign") String sign,
            @Field("groupid") String groupid
    );

    /**
     * Announcements are paged like the other list calls, with page and page_size sent as strings.
     */
    @FormUrlEncoded
    @POST("Rongcloud/getAnnouncementList")
    Observable<GroupNotice> getAnnouncementList(
            @Field("sign") String sign,
            @Field("groupid") String groupid,
            @Field("page") String page,
            @Field("page_size") String page_size
    );

    /**
     * This is the only call with non-String fields. Retrofit turns the two longs into their
     * decimal text, so 42 becomes "42". No sign is sent; keyid and the two times are the whole
     * request.
     */
    @FormUrlEncoded
    @POST("Positionlog/get")
    Observable<ChildPosition> getChildrenPositonByBagId(
            @Field("keyid") String keyid,
            @Field("start_time") long start_time,
            @Field("end_time") long end_time

    );

    /**
     * Like getComeoutSchool, studentid_str carries all the student ids in one field.
     */
    @FormUrlEncoded
    @POST("Positiondevice/get")
    Observable<BindingDevice> getBindingDevice(
            @Field("sign") String sign,
            @Field("studentid_str") String studentid_str

    );

    /**
     * Sends type, deviceid and studentid as given, with no checking here. The reply is only a
     * Sucess, so the binding list must be fetched again with getBindingDevice.
     */
    @FormUrlEncoded
    @POST("Positiondevice/add")
    Observable<Sucess> addBindingDevice(
            @Field("sign") String sign,
            @Field("type") String type,
            @Field("deviceid") String deviceid,
            @Field("studentid") String studentid
    );


    @GET
    Observable<ResponseBody> downFile(@Url String url);

    /**
     * 退出登录
     *
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Login/loginout")
    Observable<Sucess> loginout(@Field("sign") String sign);
}
