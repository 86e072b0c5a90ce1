/*
 * Stores ToffSchoolNot rows in greenDAO, catching and printing every exception. Writes return the
 * row id or -1, and queries return a list, empty on failure. Rows belong to a phone in Myphone.
 * getAllToday takes the rows whose Data equals the given value and getAllHisory takes those whose
 * Data differs, both newest first by Regdate.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.ToffSchoolNotDao;

import java.util.ArrayList;
import java.util.List;

public class ToffSchoolHelper {
    private static ToffSchoolNotDao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getToffSchoolNotDao();
    }

    public static Long insert(ToffSchoolNot toffSchoolNot) {
        Long id = -1l;
        try {
            id = getDao().insert(toffSchoolNot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static void update(ToffSchoolNot toffSchoolNot) {
        try {
            getDao().update(toffSchoolNot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Long insertOrReplace(ToffSchoolNot toffSchoolNot) {
        Long id = -1l;
        try {
            id = getDao().insertOrReplace(toffSchoolNot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static void delete(ToffSchoolNot toffSchoolNot) {
        try {
            getDao().delete(toffSchoolNot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the table for every phone, not just one user.
     */
    public static void deleteAll() {
        try {
            getDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static List<ToffSchoolNot> getAll(String myphone) {
        List<ToffSchoolNot> list=new ArrayList<>();
        try {
            // All of this phone's rows in database order, including any whose Data is null.
            list = getDao().queryBuilder().where(ToffSchoolNotDao.Properties.Myphone.eq(myphone)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<ToffSchoolNot> getAllHisory(String myphone,String data) {
        List<ToffSchoolNot> list=new ArrayList<>();
        try {
            // notEq compiles to SQL <>, which is not true for a null Data, so such rows appear in
            // neither this list nor getAllToday, only in getAll.
            list = getDao().queryBuilder().where(ToffSchoolNotDao.Properties.Myphone.eq(myphone),ToffSchoolNotDao.Properties.Data.notEq(data)).orderDesc(ToffSchoolNotDao.Properties.Regdate).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ToffSchoolNot> getAllToday(String myphone,String data) {
        List<ToffSchoolNot> list=new ArrayList<>();
        try {
            // Exact match on Data. With the same data value passed to both queries, each row with
            // non-null Data lands in exactly one of today or history.
            list = getDao().queryBuilder().where(ToffSchoolNotDao.Properties.Myphone.eq(myphone),ToffSchoolNotDao.Properties.Data.eq(data)).orderDesc(ToffSchoolNotDao.Properties.Regdate).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
