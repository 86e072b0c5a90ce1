/*
 * Static wrappers over the greenDAO ClassBean table, each fetching the DAO afresh from the shared
 * GreenDaoManager session; none catches exceptions, so database errors reach the caller.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.ClassBeanDao;

import java.util.ArrayList;
import java.util.List;

public class ClassBeanHelper {
    private static ClassBeanDao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getClassBeanDao();
    }

    public static void insertClass(ClassBean classBean) {
        getDao().insert(classBean);
    }

    public static void deletClass(ClassBean classBean) {
        getDao().delete(classBean);
    }

    public static void deletAllClass() {
        getDao().deleteAll();
    }

    public static void updateClass(ClassBean classBean) {
        getDao().update(classBean);
    }

    public static void insertOrReplaceClass(ClassBean classBean) {
        getDao().insertOrReplace(classBean);
    }

    public static List<ClassBean> getAllClassByPhone(String phone){
        List<ClassBean> classes = new ArrayList<>();
        // Exact match on the Mph column; returns an empty list, not null, when the phone has no
        // classes.
        classes = getDao().queryBuilder().where(ClassBeanDao.Properties.Mph.eq(phone)).list();
        return classes;
    }
}
