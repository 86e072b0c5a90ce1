/*
 * Static pass-throughs to the greenDAO InfoGroup table with no exception handling, so database
 * errors propagate to the caller; groups are listed per owner phone and looked up by group id.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.InfoGroupDao;

import java.util.List;

public class GroupInfoHelper {

    private static InfoGroupDao getGroupDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getInfoGroupDao();
    }

    public static void insertInfoGroup(InfoGroup group) {
        getGroupDao().insert(group);
    }

    public static void updateInfoGroup(InfoGroup group) {
        getGroupDao().update(group);
    }

    public static void insertOrReplaceInfoGroup(InfoGroup group) {
        getGroupDao().insertOrReplace(group);
    }

    public static void deleteInfoGroup(InfoGroup group) {
        getGroupDao().delete(group);
    }

    public static List<InfoGroup> getMyInfoGroupList(String phone) {
        // Exact match on Mph; an empty list when the phone has no groups.
        List<InfoGroup> groups = getGroupDao().queryBuilder().where(InfoGroupDao.Properties.Mph.eq(phone)).list();
        return groups;
    }

    public static InfoGroup getInfoGroupById(String id) {
        // unique() gives null when no group has this id and throws if several do.
        InfoGroup group = getGroupDao().queryBuilder().where(InfoGroupDao.Properties.Groupid.eq(id)).unique();
        return group;
    }
}
