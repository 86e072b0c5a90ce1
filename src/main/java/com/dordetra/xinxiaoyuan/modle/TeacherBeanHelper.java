/*
 * Static access to the greenDAO TeacherBean table. Only getAllTeacherByContent catches exceptions.
 * Every other call, insertOrReplaceTeacher included, lets database errors reach the caller rather
 * than returning a sentinel value.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.TeacherBeanDao;

import java.util.ArrayList;
import java.util.List;

public class TeacherBeanHelper {

    private static TeacherBeanDao getDao(){
        return GreenDaoManager.getInstance().getmDaoSession().getTeacherBeanDao();
    }

    public static void insertTeacher(TeacherBean teacherBean){
        getDao().insert(teacherBean);
    }
    public static void deletTeacher(TeacherBean teacherBean){
        getDao().delete(teacherBean);
    }
    public static void deletAllTeacher(){
        getDao().deleteAll();
    }
    public static void updateTeacher(TeacherBean teacherBean){
        getDao().update(teacherBean);
    }

    public static  TeacherBean getTeacherById(String teacherId){
        // unique() returns null when no teacher has this id and throws when several do.
        TeacherBean teacherBean = getDao().queryBuilder().where(TeacherBeanDao.Properties.Id.eq(teacherId)).unique();
        return  teacherBean;
    }


    public  static Long insertOrReplaceTeacher(TeacherBean teacherBean){
        // Returns the row id; unlike the other helpers' insertOrReplace methods, there is no -1
        // fallback, so a failure throws.
        Long id = getDao().insertOrReplace(teacherBean);
        return id;
    }

    public static List<TeacherBean> getAllTeacherByPhone(String phone){
        // Exact match on Phone, returned as a list, so one phone may yield several teacher rows
        // without an exception.
        List<TeacherBean> teacherBeanList=getDao().queryBuilder().where(TeacherBeanDao.Properties.Phone.eq(phone)).list();
        return teacherBeanList;
    }

    public static List<TeacherBean> getAllTeacherByClassId(String classId){
        List<TeacherBean> teacherBeanList=new ArrayList<>();
        teacherBeanList=getDao().queryBuilder().where(TeacherBeanDao.Properties.Classid.eq(classId)).list();
        return  teacherBeanList;
    }

    public static List<TeacherBean> getAllTeacherByContent(String content){
        List<TeacherBean> teacherBeanList=new ArrayList<>();
        try {
            // Substring match on Name, with % or _ in content acting as wildcards; on error the
            // empty list is returned.
            teacherBeanList=getDao().queryBuilder().where(TeacherBeanDao.Properties.Name.like("%"+content+"%")).list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return teacherBeanList;
    }
}
