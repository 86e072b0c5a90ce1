/*
 * Sets up the database for the app's schema and hands out sessions. The static createAllTables and
 * dropAllTables run each DAO's table DDL. The constructor registers every DAO so that newSession
 * can pass DaoSession one config per table. The nested open helpers decide when the tables are
 * created or rebuilt. Callers open the database with an OpenHelper subclass, then construct
 * DaoMaster with it, then call newSession(). A new DAO must be added to the create list, the drop
 * list and the register list, or its table or its config is missing.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all ten DAOs of the app's schema.
 * registerDaoClass reads each DAO's TABLENAME and Properties, and DaoSession expects a config for
 * every one of them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper call onUpgrade on databases that already exist;
     * with DevOpenHelper, that deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ClassBeanDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        InfoGroupDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        ParentBeanDao.createTable(db, ifNotExists);
        SearchLogDao.createTable(db, ifNotExists);
        StudentBeanDao.createTable(db, ifNotExists);
        TeacherBeanDao.createTable(db, ifNotExists);
        ToffSchoolNotDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ClassBeanDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        InfoGroupDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        ParentBeanDao.dropTable(db, ifExists);
        SearchLogDao.dropTable(db, ifExists);
        StudentBeanDao.dropTable(db, ifExists);
        TeacherBeanDao.dropTable(db, ifExists);
        ToffSchoolNotDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    /**
     * The base class keeps the database passed in, and every session made from this master shares
     * it. A DAO listed in createAllTables but not registered here gets a table but no config in
     * newSession.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ClassBeanDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(InfoGroupDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(ParentBeanDao.class);
        registerDaoClass(SearchLogDao.class);
        registerDaoClass(StudentBeanDao.class);
        registerDaoClass(TeacherBeanDao.class);
        registerDaoClass(ToffSchoolNotDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities inside the session, so loading the same key twice
        // in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false is enough because onCreate only runs on a database that has no tables
            // yet.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * On a schema version change, drops every table and creates them again. The server data comes
     * back with the next download; the search history and local fields are lost.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // oldVersion is only logged, so every upgrade takes the same path. Dropping with IF
            // EXISTS keeps a table that is missing from the old schema from stopping the rebuild.
            dropAllTables(db, true);
            // Recreating straight after the drop means the helper never hands out a database
            // without its tables.
            onCreate(db);
        }
    }

}
