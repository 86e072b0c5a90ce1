/*
 * Static pass-throughs to the greenDAO StudentBean table, each fetching the DAO from the shared
 * GreenDaoManager session. Only insertOrReplaceStudent catches errors, returning -1 in that case;
 * the rest let database exceptions reach the caller. Students are looked up by id, by class or by
 * a fragment of the parent phone.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.StudentBeanDao;

import java.util.List;

public class StudentBeanHelper {

    private static StudentBeanDao getDao() {
        return GreenDaoManager.getInstance().getmDaoSession().getStudentBeanDao();
    }

    public static void insertStudent(StudentBean studentBean) {
        getDao().insert(studentBean);
    }

    public static void deletStudent(StudentBean studentBean) {
        getDao().delete(studentBean);
    }

    public static void deletAllStudent() {
        getDao().deleteAll();
    }

    public static void updateStudent(StudentBean studentBean) {
        getDao().update(studentBean);
    }

    public static StudentBean getStudentById(String studentId) {
        // Null when no row has this id; unique() throws if several do.
        return getDao().queryBuilder().where(StudentBeanDao.Properties.Id.eq(studentId)).unique();
    }

    public static Long insertOrReplaceStudent(StudentBean studentBean) {
        Long id = -1l;
        try {
            id = getDao().insertOrReplace(studentBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    public static List<StudentBean> getAllStudnetByParentPhone(String phone){
        // Substring LIKE match: a phone of "1380" finds every student whose parentphone contains
        // "1380" anywhere, not only an identical number.
        List<StudentBean> studentBeanList=getDao().queryBuilder().where(StudentBeanDao.Properties.Parentphone.like("%"+phone+"%")).list();
        return studentBeanList;
    }

    public static List<StudentBean> getAllStudnetByClassId(String classId){
        // Exact match on Classid; an empty list when the class has no students.
        List<StudentBean> studentBeanList=getDao().queryBuilder().where(StudentBeanDao.Properties.Classid.eq(classId)).list();
        return studentBeanList;
    }

}
