/*
 * Maps ParentBean objects to the PARENT_BEAN table for greenDAO, with nine text columns. DaoMaster
 * calls createTable and dropTable. The base class calls the bindValues pair for inserts and
 * updates, and the readEntity pair for loading. The key is the text column KEY at ordinal 0.
 * readKey, getKey and updateKeyAfterInsert all return it, and the SQLite row id is ignored. Column
 * positions are repeated in the DDL, the Properties, the bind indexes and the cursor offsets, and
 * must stay equal across them.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.ParentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PARENT_BEAN".
 * key ("studentId_parentId") is the primary key, so one parent has one row per child and Id
 * alone is not unique.
 */
public class ParentBeanDao extends AbstractDao<ParentBean, String> {

    /**
     * Must match the quoted name that createTable and dropTable write out.
     */
    public static final String TABLENAME = "PARENT_BEAN";

    /**
     * Properties of entity ParentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * Key is the only property with true as its fourth argument. Id at ordinal 1 is plain
         * text, so a query on Properties.Id can return several rows for one parent.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        /**
         * This DAO never builds key out of studentId or id; the caller has to set key before
         * saving.
         */
        public final static Property StudentId = new Property(6, String.class, "studentId", false, "STUDENT_ID");
        public final static Property ClassId = new Property(7, String.class, "classId", false, "CLASS_ID");
        public final static Property Relationship = new Property(8, String.class, "relationship", false, "RELATIONSHIP");
    }


    /**
     * Used without a session; the second constructor ties the DAO to the DaoSession that creates
     * it.
     */
    public ParentBeanDao(DaoConfig config) {
        super(config);
    }

    public ParentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, the CREATE fails if PARENT_BEAN already exists, so false suits only a
        // database that has no tables yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PARENT_BEAN\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL," + // 0: key
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"LOGO\" TEXT," + // 3: logo
                "\"PHONE\" TEXT," + // 4: phone
                "\"SEX\" TEXT," + // 5: sex
                "\"STUDENT_ID\" TEXT," + // 6: studentId
                "\"CLASS_ID\" TEXT," + // 7: classId
                "\"RELATIONSHIP\" TEXT);"); // 8: relationship
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ParentBean entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 as NULL, so an insert breaks the PRIMARY KEY NOT NULL rule
        // and fails.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(7, studentId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(8, classId);
        }
 
        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(9, relationship);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ParentBean entity) {
        // Binds the same values at the same indexes as the DatabaseStatement overload; a change to
        // one must be made to the other.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }
 
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(7, studentId);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(8, classId);
        }
 
        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(9, relationship);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // key is column 0, so the key is read at offset itself. For example, with offset 4 in a
        // cursor that holds four other columns first, it comes from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ParentBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        ParentBean entity = new ParentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // studentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // classId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // relationship
        );
        // With offset 0, relationship comes from column 8, the last of the nine.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ParentBean entity, int offset) {
        // Overwrites every field of the given object with the row, including changes made in
        // memory that have not been saved.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setClassId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRelationship(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ParentBean entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own key.
        return entity.getKey();
    }
    
    @Override
    public String getKey(ParentBean entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ParentBean entity) {
        // The base class save() updates when this is true and inserts otherwise. So a ParentBean
        // whose key was never set is sent to insert, even if a row for the same parent and child
        // already exists.
        return entity.getKey() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
