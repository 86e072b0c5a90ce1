/*
 * Keeps the search history in the greenDAO SearchLog table, scoped to the current user by the
 * phone stored in SharedPreferences under SharePreTag.PHONE. Every call catches and prints
 * exceptions. Writes return the row id or -1, and reads return a list, empty on failure.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.SearchLogDao;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchLogHelper {
    private static SearchLogDao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getSearchLogDao();
    }

    public static Long insertOrReplace(SearchLog searchLog) {
        Long id = -1l;
        try {
            id = getDao().insertOrReplace(searchLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static Long insert(SearchLog searchLog) {
        Long id = -1l;
        try {
            id = getDao().insert(searchLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static void update(SearchLog searchLog) {
        try {
            getDao().update(searchLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes every row for all phones and types, unlike deleteAllByType, which is limited to the
     * current phone.
     */
    public static void deleteAll(){
        try {
            getDao().deleteAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void deleteSearchLog(SearchLog searchLog) {
        try {
            getDao().delete(searchLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static List<SearchLog> getSearchLogByType(int type) {
        List<SearchLog> searchLogList = new ArrayList<>();
        try {
            // The phone is read on each call, so the result follows whichever user is saved at
            // that moment.
            String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
            // Both conditions must match; the newest entries come first by Time.
            searchLogList = getDao().queryBuilder().where(SearchLogDao.Properties.Mph.eq(phone),SearchLogDao.Properties.Type.eq(type)).orderDesc(SearchLogDao.Properties.Time).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchLogList;
    }

    /**
     * Deletes row by row through deleteSearchLog, which catches its own errors, so one failed
     * delete does not stop the rest; only the current phone's rows of this type are removed.
     */
    public static void deleteAllByType(int type) {
        List<SearchLog> searchLogList = new ArrayList<>();
        try {
            searchLogList = getSearchLogByType(type);
            if (searchLogList.size() > 0) {
                for (SearchLog searchLog:searchLogList) {
                    deleteSearchLog(searchLog);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static List<SearchLog> getSearchLogByContent(String content) {
        List<SearchLog> searchLogList = new ArrayList<>();
        try {
            // Exact match on content across all phones, without the phone filter that the type
            // query applies.
            searchLogList = getDao().queryBuilder().where(SearchLogDao.Properties.Content.eq(content)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchLogList;
    }
}
