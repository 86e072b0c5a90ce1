/*
 * Builds one greenDAO session over a database. For each of ten entity types it copies the shared
 * DAO configuration, gives the copy its own identity scope, creates the DAO bound to this session
 * and registers it by entity class. Callers then fetch the DAOs through the getters, and clear()
 * empties every identity scope so later loads go back to the database. The configuration map must
 * hold an entry for each of the ten DAO classes, because each lookup is dereferenced directly.
 */
package com.dordetra.xinxiaoyuan.greendao;

import com.dordetra.xinxiaoyuan.modle.ClassBean;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.SearchLog;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.modle.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the DAO configurations, and each one carries the identity
     * scope its DAO uses to cache loaded entities by key.
     */
    private final DaoConfig classBeanDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig infoGroupDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig parentBeanDaoConfig;
    private final DaoConfig searchLogDaoConfig;
    private final DaoConfig studentBeanDaoConfig;
    private final DaoConfig teacherBeanDaoConfig;
    private final DaoConfig toffSchoolNotDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    /**
     * There is one DAO per entity type, each built on the matching configuration copy and bound to
     * this session.
     */
    private final ClassBeanDao classBeanDao;
    private final DeviceDao deviceDao;
    private final InfoGroupDao infoGroupDao;
    private final NotificationDao notificationDao;
    private final ParentBeanDao parentBeanDao;
    private final SearchLogDao searchLogDao;
    private final StudentBeanDao studentBeanDao;
    private final TeacherBeanDao teacherBeanDao;
    private final ToffSchoolNotDao toffSchoolNotDao;
    private final UserInfoDao userInfoDao;

    /**
     * The type decides which kind of identity scope each config copy gets. A missing map entry
     * throws NullPointerException at the get(...).clone() call, before any DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions built from the
        // same map do not share cached entities.
        classBeanDaoConfig = daoConfigMap.get(ClassBeanDao.class).clone();
        classBeanDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        infoGroupDaoConfig = daoConfigMap.get(InfoGroupDao.class).clone();
        infoGroupDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        parentBeanDaoConfig = daoConfigMap.get(ParentBeanDao.class).clone();
        parentBeanDaoConfig.initIdentityScope(type);

        searchLogDaoConfig = daoConfigMap.get(SearchLogDao.class).clone();
        searchLogDaoConfig.initIdentityScope(type);

        studentBeanDaoConfig = daoConfigMap.get(StudentBeanDao.class).clone();
        studentBeanDaoConfig.initIdentityScope(type);

        teacherBeanDaoConfig = daoConfigMap.get(TeacherBeanDao.class).clone();
        teacherBeanDaoConfig.initIdentityScope(type);

        toffSchoolNotDaoConfig = daoConfigMap.get(ToffSchoolNotDao.class).clone();
        toffSchoolNotDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // Each config has its identity scope set up before the DAO is created from it.
        classBeanDao = new ClassBeanDao(classBeanDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        infoGroupDao = new InfoGroupDao(infoGroupDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        parentBeanDao = new ParentBeanDao(parentBeanDaoConfig, this);
        searchLogDao = new SearchLogDao(searchLogDaoConfig, this);
        studentBeanDao = new StudentBeanDao(studentBeanDaoConfig, this);
        teacherBeanDao = new TeacherBeanDao(teacherBeanDaoConfig, this);
        toffSchoolNotDao = new ToffSchoolNotDao(toffSchoolNotDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Registering by entity class lets the base session's generic methods, such as insert or
        // delete of an object, find the right DAO from the object's class.
        registerDao(ClassBean.class, classBeanDao);
        registerDao(Device.class, deviceDao);
        registerDao(InfoGroup.class, infoGroupDao);
        registerDao(Notification.class, notificationDao);
        registerDao(ParentBean.class, parentBeanDao);
        registerDao(SearchLog.class, searchLogDao);
        registerDao(StudentBean.class, studentBeanDao);
        registerDao(TeacherBean.class, teacherBeanDao);
        registerDao(ToffSchoolNot.class, toffSchoolNotDao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /**
     * Empties the entity cache of every DAO. Objects already handed out stay in memory, but later
     * loads read the rows from the database again instead of returning cached instances.
     */
    public void clear() {
        classBeanDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        infoGroupDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        parentBeanDaoConfig.clearIdentityScope();
        searchLogDaoConfig.clearIdentityScope();
        studentBeanDaoConfig.clearIdentityScope();
        teacherBeanDaoConfig.clearIdentityScope();
        toffSchoolNotDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public ClassBeanDao getClassBeanDao() {
        return classBeanDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public InfoGroupDao getInfoGroupDao() {
        return infoGroupDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public ParentBeanDao getParentBeanDao() {
        return parentBeanDao;
    }

    public SearchLogDao getSearchLogDao() {
        return searchLogDao;
    }

    public StudentBeanDao getStudentBeanDao() {
        return studentBeanDao;
    }

    public TeacherBeanDao getTeacherBeanDao() {
        return teacherBeanDao;
    }

    public ToffSchoolNotDao getToffSchoolNotDao() {
        return toffSchoolNotDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
