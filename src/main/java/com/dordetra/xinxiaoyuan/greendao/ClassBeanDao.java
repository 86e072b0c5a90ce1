/*
 * Maps ClassBean objects to rows of the CLASS_BEAN table for greenDAO. DaoMaster calls the static
 * createTable and dropTable, and the base class calls the rest. The two bindValues overloads copy
 * an entity's five strings into an insert or update statement, and the two readEntity overloads
 * copy a cursor row back. Column positions are shared by the DDL, the Properties ordinals, the
 * bind indexes and the cursor offsets, so a column that is added, removed or moved must change in
 * all four places together. readKey, getKey and updateKeyAfterInsert all return the text classid,
 * and the SQLite row id is ignored.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.ClassBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CLASS_BEAN".
 * classid is the primary key.
 */
public class ClassBeanDao extends AbstractDao<ClassBean, String> {

    /**
     * Must match the table name in createTable and dropTable, which write the quoted name out
     * instead of using this constant.
     */
    public static final String TABLENAME = "CLASS_BEAN";

    /**
     * Properties of entity ClassBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * Only Classid passes true as the fourth argument, which marks it as the key property; its
         * column CLASSID is the one createTable declares PRIMARY KEY.
         */
        public final static Property Classid = new Property(0, String.class, "classid", true, "CLASSID");
        public final static Property Classname = new Property(1, String.class, "classname", false, "CLASSNAME");
        public final static Property Schoolid = new Property(2, String.class, "schoolid", false, "SCHOOLID");
        public final static Property Schoolname = new Property(3, String.class, "schoolname", false, "SCHOOLNAME");
        public final static Property Mph = new Property(4, String.class, "mph", false, "MPH");
    }


    /**
     * Used without a session; the second constructor ties the DAO to the DaoSession that creates
     * it.
     */
    public ClassBeanDao(DaoConfig config) {
        super(config);
    }

    public ClassBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, the CREATE fails if the table already exists, so false suits only a database
        // that has no tables yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_BEAN\" (" + //
                "\"CLASSID\" TEXT PRIMARY KEY NOT NULL," + // 0: classid
                "\"CLASSNAME\" TEXT," + // 1: classname
                "\"SCHOOLID\" TEXT," + // 2: schoolid
                "\"SCHOOLNAME\" TEXT," + // 3: schoolname
                "\"MPH\" TEXT);"); // 4: mph
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassBean entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null classid leaves parameter 1 unbound, which is NULL, so an insert breaks the
        // PRIMARY KEY NOT NULL rule and fails.
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(1, classid);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(2, classname);
        }
 
        String schoolid = entity.getSchoolid();
        if (schoolid != null) {
            stmt.bindString(3, schoolid);
        }
 
        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(4, schoolname);
        }
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(5, mph);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassBean entity) {
        // Binds the same values at the same indexes as the DatabaseStatement overload; a change to
        // one must be made to the other.
        stmt.clearBindings();
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(1, classid);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(2, classname);
        }
 
        String schoolid = entity.getSchoolid();
        if (schoolid != null) {
            stmt.bindString(3, schoolid);
        }
 
        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(4, schoolname);
        }
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(5, mph);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // classid is column 0, so with offset 0 the key is the cursor's first column; a cursor
        // that holds other columns first passes the start of this table's columns as offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ClassBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        ClassBean entity = new ClassBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // classid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // schoolid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // schoolname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // mph
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassBean entity, int offset) {
        // Overwrites every field of the given object with the row's values, including fields the
        // caller changed in memory.
        entity.setClassid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClassname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSchoolid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSchoolname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMph(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ClassBean entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own classid.
        return entity.getClassid();
    }
    
    @Override
    public String getKey(ClassBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getClassid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassBean entity) {
        // The base class save() updates when this is true and inserts otherwise, so a ClassBean
        // without a classid is always sent to insert.
        return entity.getClassid() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
