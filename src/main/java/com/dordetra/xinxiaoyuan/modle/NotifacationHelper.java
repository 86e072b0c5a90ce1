/*
 * Stores and queries Notification rows through greenDAO, catching and printing every exception.
 * Writes return the row id or -1 on failure; list queries return a non-null list, empty when the
 * query fails, so a caller cannot tell an empty result from an error. Unread rows are those whose
 * du field is "0".
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.NotificationDao;

import java.util.ArrayList;
import java.util.List;

public class NotifacationHelper{
    private static NotificationDao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getNotificationDao();
    }

    public static Long insert(Notification notification){
        Long id=-1l;
        try {
            id = getDao().insert(notification);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }
    public static Long insertOrReplace(Notification notification){
        Long id=-1l;
        try {
            id = getDao().insertOrReplace(notification);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }
    public static void update(Notification notification){
        try {
            getDao().update(notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void delete(Notification notification){
        try {
            getDao().delete(notification);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static List<Notification> getAllNotification(String phone){
        List<Notification> notificationList=new ArrayList<>();
        try {
            notificationList.clear();
            // Rows are filtered by the owning parent's phone in MyPhone; no ordering is requested,
            // so order is whatever the database returns.
            notificationList.addAll(getDao().queryBuilder().where(NotificationDao.Properties.MyPhone.eq(phone)).list());
        }catch (Exception e){
            e.printStackTrace();
        }
        return notificationList;
    }

    public static List<Notification> getUnreadNotification(String phone){
        List<Notification> notificationList=new ArrayList<>();
        try {
            notificationList.clear();
            // Both conditions must hold, since where joins them with AND; rows come back
            // descending by schoolmsgid.
            notificationList.addAll(getDao().queryBuilder().where(NotificationDao.Properties.MyPhone.eq(phone), NotificationDao.Properties.Du.eq("0")).orderDesc(NotificationDao.Properties.Schoolmsgid).list());
        }catch (Exception e){
            e.printStackTrace();
        }
        return notificationList;
    }

    public static List<Notification> getNotificationByContent(String content){
        List<Notification> list=new ArrayList<>();
        try {
            // whereOr matches a row if either title or content contains the text; the search spans
            // every phone, and % or _ inside content act as LIKE wildcards.
            list=getDao().queryBuilder().whereOr(NotificationDao.Properties.Title.like("%"+content+"%"), NotificationDao.Properties.Content.like("%"+content+"%")).list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }


}
