/*
 * Gives static access to the UserInfo rows stored through greenDAO. The current user is the row
 * whose phone equals the phone saved in shared preferences. The sign that API calls send is read
 * from that row.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.UserInfoDao;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

public class UserInfoHelper {

    private static UserInfoDao getUserInfodao(){
        return GreenDaoManager.getInstance().getmDaoSession().getUserInfoDao();
    }

    public static UserInfo getUser(){
        UserInfo userInfo=null;
      try {
          // unique() yields null when no row matches. If several rows share the phone it throws,
          // and the catch turns that into null as well.
          userInfo=  getUserInfodao().queryBuilder().where(UserInfoDao.Properties.Phone.eq(SharedPreferencesUtils.getString(SharePreTag.PHONE))).unique();

      }catch (Exception e){
          e.printStackTrace();
      }
        return userInfo;
    }

    public static Long insertOrReplaceUserInfo(UserInfo userInfo){
        Long id=-1L;
       try {
         // Returns the row id of the inserted or replaced row. The -1 stays only when the write
         // threw.
         id= getUserInfodao().insertOrReplace(userInfo);
       }catch (Exception e){
           e.printStackTrace();
       }
        return id;
    }

    public static void deletUserInfo(UserInfo userInfo){
        // There is no try here, unlike the other methods, so a failed delete reaches the caller.
        getUserInfodao().delete(userInfo);
    }


    public static String getUserSign(){
        UserInfo userInfo=getUser();
        // With no stored user there is no sign: null, which the server refuses like an unknown
        // one (errormsg "1", so the screen goes back to login).
        String sign=userInfo == null ? null : userInfo.getSign();
        return sign;
    }
}
