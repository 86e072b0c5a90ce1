/*
 * Maps StudentBean objects to the STUDENT_BEAN table through greenDAO's AbstractDao, which calls
 * these methods when it creates tables, writes rows and loads results. Every field is a nullable
 * text column keyed by the text id, so binding and reading repeat the same null check over eleven
 * columns in a fixed order. The bindValues overloads write that order starting at index 1, and
 * readKey and readEntity read it starting at the cursor offset. Properties, createTable and these
 * four methods must change together, and the key is the entity's own id, never the SQLite row id.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.StudentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STUDENT_BEAN".
 * id is the primary key. parent_arr is not a column: it only carries the parsed JSON, so a
 * student read back from the table has a null parent_arr.
 */
public class StudentBeanDao extends AbstractDao<StudentBean, String> {

    public static final String TABLENAME = "STUDENT_BEAN";

    /**
     * Properties of entity StudentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * Id is ordinal 0, so it binds at index 1 and is read from offset + 0; readKey depends on
         * this.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property Sex = new Property(3, String.class, "sex", false, "SEX");
        public final static Property Birth = new Property(4, String.class, "birth", false, "BIRTH");
        public final static Property Classid = new Property(5, String.class, "classid", false, "CLASSID");
        public final static Property Classname = new Property(6, String.class, "classname", false, "CLASSNAME");
        public final static Property Schoolid = new Property(7, String.class, "schoolid", false, "SCHOOLID");
        public final static Property Schoolname = new Property(8, String.class, "schoolname", false, "SCHOOLNAME");
        public final static Property Parentphone = new Property(9, String.class, "parentphone", false, "PARENTPHONE");
        /**
         * Mph is the last ordinal, 10, so it binds at index 11 and is read from offset + 10.
         */
        public final static Property Mph = new Property(10, String.class, "mph", false, "MPH");
    }


    public StudentBeanDao(DaoConfig config) {
        super(config);
    }

    public StudentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table raises an
        // SQLite error; true makes the call do nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"LOGO\" TEXT," + // 2: logo
                "\"SEX\" TEXT," + // 3: sex
                "\"BIRTH\" TEXT," + // 4: birth
                "\"CLASSID\" TEXT," + // 5: classid
                "\"CLASSNAME\" TEXT," + // 6: classname
                "\"SCHOOLID\" TEXT," + // 7: schoolid
                "\"SCHOOLNAME\" TEXT," + // 8: schoolname
                "\"PARENTPHONE\" TEXT," + // 9: parentphone
                "\"MPH\" TEXT);"); // 10: mph
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an SQLite error when the table is already gone; dropping loses
        // every stored student.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudentBean entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // The ID column is NOT NULL and is not a row id alias, so a student with a null id leaves
        // index 1 unbound and the insert fails with a constraint error instead of getting a
        // generated key.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // The remaining columns accept NULL, so a null field is skipped and the cleared binding
        // stores NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(4, sex);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(5, birth);
        }
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(6, classid);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(7, classname);
        }
 
        String schoolid = entity.getSchoolid();
        if (schoolid != null) {
            stmt.bindString(8, schoolid);
        }
 
        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(9, schoolname);
        }
 
        String parentphone = entity.getParentphone();
        if (parentphone != null) {
            stmt.bindString(10, parentphone);
        }
 
        // Index 11 is the last placeholder; the number of bound indexes must match the eleven
        // columns of createTable.
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(11, mph);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudentBean entity) {
        // Same column-by-column binding as the DatabaseStatement overload, for Android's statement
        // type; keep both in step when a column is added or reordered.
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
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(4, sex);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(5, birth);
        }
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(6, classid);
        }
 
        String classname = entity.getClassname();
        if (classname != null) {
            stmt.bindString(7, classname);
        }
 
        String schoolid = entity.getSchoolid();
        if (schoolid != null) {
            stmt.bindString(8, schoolid);
        }
 
        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(9, schoolname);
        }
 
        String parentphone = entity.getParentphone();
        if (parentphone != null) {
            stmt.bindString(10, parentphone);
        }
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(11, mph);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the id, from the first column of this entity's part of the row, without
        // building a StudentBean.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new StudentBean from eleven consecutive columns starting at offset. With offset 11,
     * as when this table's columns follow eleven others, id comes from column 11 and mph from
     * column 21.
     */
    @Override
    public StudentBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        StudentBean entity = new StudentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birth
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // classname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // schoolid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // schoolname
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // parentphone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // mph
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StudentBean entity, int offset) {
        // Refills an existing entity field by field in column order, writing null for every NULL
        // column so no stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirth(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSchoolid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSchoolname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentphone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMph(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /**
     * The rowId passed in is ignored: with a TEXT primary key SQLite keeps a separate hidden row
     * id, and that value never becomes the student's key.
     */
    @Override
    protected final String updateKeyAfterInsert(StudentBean entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own id.
        return entity.getId();
    }
    
    @Override
    public String getKey(StudentBean entity) {
        // A null entity has no key, so null is returned rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudentBean entity) {
        // True for any non-null id, even one not yet stored. greenDAO's save() then updates
        // instead of inserting, and an update of a missing id changes no row, so new students need
        // insert or insertOrReplace.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets the base class issue update and refresh for this table; both select the row by
        // ID.
        return true;
    }
    
}
