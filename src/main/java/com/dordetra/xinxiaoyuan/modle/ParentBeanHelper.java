/*
 * Static access to the greenDAO ParentBean table. Most calls pass exceptions through.
 * insertOrReplaceParent catches them and returns -1, and getAllParentByContent catches them and
 * returns an empty list. Rows can be found by id, phone, student id, class id or a fragment of the
 * name.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.ParentBeanDao;

import java.util.ArrayList;
import java.util.List;

public class ParentBeanHelper {

    private static ParentBeanDao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getParentBeanDao();
    }

    public static void insertParent(ParentBean parentBean) {
        getDao().insert(parentBean);
    }

    public static void deletParent(ParentBean parentBean) {
        getDao().delete(parentBean);
    }

    public static void deletAllParent() {
        getDao().deleteAll();
    }

    /**
     * Returns null when no row matches, and the first row when the parent has several children.
     */
    public static ParentBean getParentById(String parentId) {
        List<ParentBean> parentBeans = getDao().queryBuilder().where(ParentBeanDao.Properties.Id.eq(parentId)).list();
        return parentBeans.isEmpty() ? null : parentBeans.get(0);
    }

    /**
     * Same filter as getParentById, but unique() throws when the id matches more than one row
     * instead of taking the first, and gives null when none match.
     */
    public static ParentBean getParentByParentId(String parentId) {
        ParentBean parentBean = getDao().queryBuilder().where(ParentBeanDao.Properties.Id.eq(parentId)).unique();
        return parentBean;
    }

    /**
     * unique() here throws if two rows share the phone, and gives null if none has it.
     */
    public static ParentBean getParentByPhone(String phone) {
        ParentBean parentBean = getDao().queryBuilder().where(ParentBeanDao.Properties.Phone.eq(phone)).unique();
        return parentBean;
    }

    public static void updateParent(ParentBean parentBean) {
        getDao().update(parentBean);
    }

    /**
     * Returns the row id, or -1 if the write threw.
     */
    public static Long insertOrReplaceParent(ParentBean parentBean) {
        Long id = -1l;
        try {
            id = getDao().insertOrReplace(parentBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static List<ParentBean> getAllParentByStudentId(String studentId) {
        List<ParentBean> parentBeanList = new ArrayList<>();
        // Exact match on StudentId; an empty list when nothing matches.
        parentBeanList = getDao().queryBuilder().where(ParentBeanDao.Properties.StudentId.eq(studentId)).list();
        return parentBeanList;
    }

    public static List<ParentBean> getAllParentByClassId(String classId) {
        List<ParentBean> parentBeanList = new ArrayList<>();
        parentBeanList = getDao().queryBuilder().where(ParentBeanDao.Properties.ClassId.eq(classId)).list();
        return parentBeanList;
    }


    public static List<ParentBean> getAllParentByContent(String content) {
        List<ParentBean> parentBeanArrayList = new ArrayList<>();
        try {
            // Substring match on Name: "an" finds every name containing "an". A % or _ in content
            // acts as a wildcard, and an error yields the empty list.
            parentBeanArrayList = getDao().queryBuilder().where(ParentBeanDao.Properties.Name.like("%" + content + "%")).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentBeanArrayList;
    }
}
