/*
 * Maps TeacherBean objects to the TEACHER_BEAN table for greenDAO's AbstractDao, which calls these
 * methods to create the table, write rows and load them back. All eight fields are nullable text
 * except the text primary key id. Each field is written to and read from one fixed position: ID,
 * NAME, LOGO, PHONE, SEX, CLASSID, CLASSNAME, MPH. The bindValues overloads, readEntity and the
 * Properties ordinals all depend on that order, and the key is always the id field, never a
 * generated value.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.TeacherBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEACHER_BEAN".
 * id is the primary key; a teacher keeps the class stored last.
 */
public class TeacherBeanDao extends AbstractDao<TeacherBean, String> {

    public static final String TABLENAME = "TEACHER_BEAN";

    /**
     * Properties of entity TeacherBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; bind index 1 and cursor offset + 0 both follow from it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        /**
         * CLASSID and CLASSNAME are plain columns of the teacher row, so each row holds one
         * classid and one classname.
         */
        public final static Property Classid = new Property(5, String.class, "classid", false, "CLASSID");
        public final static Property Classname = new Property(6, String.class, "classname", false, "CLASSNAME");
        public final static Property Mph = new Property(7, String.class, "mph", false, "MPH");
    }


    public TeacherBeanDao(DaoConfig config) {
        super(config);
    }

    public TeacherBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form lets this run against a database that may already have the table
        // without an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEACHER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"LOGO\" TEXT," + // 2: logo
                "\"PHONE\" TEXT," + // 3: phone
                "\"SEX\" TEXT," + // 4: sex
                "\"CLASSID\" TEXT," + // 5: classid
                "\"CLASSNAME\" TEXT," + // 6: classname
                "\"MPH\" TEXT);"); // 7: mph
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEACHER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeacherBean entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // ID is TEXT PRIMARY KEY NOT NULL, so a teacher without an id cannot be inserted: the
        // unbound index becomes NULL and SQLite rejects the row.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }
 
        // Phone takes index 4 and pushes sex to 5, unlike StudentBeanDao where sex is index 4, so
        // binding code copied between the two needs its indexes checked.
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(6, classid);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(7, classname);
        }
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(8, mph);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeacherBean entity) {
        // Same binding as the DatabaseStatement overload, for Android's own statement type; the
        // two must use the same indexes.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(6, classid);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(7, classname);
        }
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(8, mph);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, offset + 0, without building a TeacherBean.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a teacher from eight consecutive columns. With offset 0, id is column 0 and mph
     * column 7, and any NULL column becomes a null field.
     */
    @Override
    public TeacherBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        TeacherBean entity = new TeacherBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // classname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // mph
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TeacherBean entity, int offset) {
        // Overwrites all eight fields of the given entity in place, from the same positions the
        // constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMph(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * The row id SQLite reports is dropped; the key stays whatever id the teacher was inserted
     * with.
     */
    @Override
    protected final String updateKeyAfterInsert(TeacherBean entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own id.
        return entity.getId();
    }
    
    @Override
    public String getKey(TeacherBean entity) {
        // Null in, null out, so callers need not check the entity first.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeacherBean entity) {
        // A set id counts as a key even before the row exists, so greenDAO's save() takes the
        // update path for it.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class run update and refresh on teachers.
        return true;
    }
    
}
