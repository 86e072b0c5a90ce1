/*
 * Maps InfoChild objects to rows of the INFO_CHILD table for greenDAO, with ten TEXT columns and
 * the sid string as primary key. Three numberings must stay in step: the Property ordinals, the
 * column order in createTable, and the cursor offsets in the read methods; bind indices are each
 * ordinal plus one. Both bindValues overloads write rows, while readKey and the two readEntity
 * methods rebuild keys and objects from a cursor. The key is always the entity's own sid, so the
 * row id SQLite assigns on insert is never used as the key.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.InfoChild;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "INFO_CHILD".
*/
public class InfoChildDao extends AbstractDao<InfoChild, String> {

    /**
     * Table name shared by the DDL in createTable and dropTable.
     */
    public static final String TABLENAME = "INFO_CHILD";

    /**
     * Properties of entity InfoChild.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for cursor offsets and bind indices; only
         * Sid passes true, marking it as the primary key.
         */
        public final static Property Phone = new Property(0, String.class, "phone", false, "PHONE");
        public final static Property Sid = new Property(1, String.class, "sid", true, "SID");
        public final static Property Sname = new Property(2, String.class, "sname", false, "SNAME");
        public final static Property Cid = new Property(3, String.class, "cid", false, "CID");
        public final static Property Cname = new Property(4, String.class, "cname", false, "CNAME");
        public final static Property Student_logo = new Property(5, String.class, "student_logo", false, "STUDENT_LOGO");
        public final static Property Student_sex = new Property(6, String.class, "student_sex", false, "STUDENT_SEX");
        public final static Property Student_birth = new Property(7, String.class, "student_birth", false, "STUDENT_BIRTH");
        public final static Property Schoolid = new Property(8, String.class, "schoolid", false, "SCHOOLID");
        public final static Property Schoolname = new Property(9, String.class, "schoolname", false, "SCHOOLNAME");
    }


    public InfoChildDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant lets the base class reach the owning DaoSession.
     */
    public InfoChildDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SID is declared NOT NULL, so saving an InfoChild whose sid is null is refused by SQLite,
        // because bindValues leaves that parameter unbound and it reads as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INFO_CHILD\" (" +
                "\"PHONE\" TEXT," + // 0: phone
                "\"SID\" TEXT PRIMARY KEY NOT NULL ," + // 1: sid
                "\"SNAME\" TEXT," + // 2: sname
                "\"CID\" TEXT," + // 3: cid
                "\"CNAME\" TEXT," + // 4: cname
                "\"STUDENT_LOGO\" TEXT," + // 5: student_logo
                "\"STUDENT_SEX\" TEXT," + // 6: student_sex
                "\"STUDENT_BIRTH\" TEXT," + // 7: student_birth
                "\"SCHOOLID\" TEXT," + // 8: schoolid
                "\"SCHOOLNAME\" TEXT);"); // 9: schoolname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that is already gone does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO_CHILD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InfoChild entity) {
        // Clearing first matters because null fields are skipped, not bound. If one entity bound
        // phone "a" and the next has a null phone, index 1 would otherwise still hold "a".
        stmt.clearBindings();
 
        String phone = entity.getPhone();
        if (phone != null) {
            // SQLite parameters start at 1, so PHONE at ordinal 0 binds at index 1.
            stmt.bindString(1, phone);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            // SID binds at index 2 because PHONE comes before it in the column list.
            stmt.bindString(2, sid);
        }
 
        String sname = entity.getSname();
        if (sname != null) {
            stmt.bindString(3, sname);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
 
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(5, cname);
        }
 
        String student_logo = entity.getStudent_logo();
        if (student_logo != null) {
            stmt.bindString(6, student_logo);
        }
 
        String student_sex = entity.getStudent_sex();
        if (student_sex != null) {
            stmt.bindString(7, student_sex);
        }
 
        String student_birth = entity.getStudent_birth();
        if (student_birth != null) {
            stmt.bindString(8, student_birth);
        }
 
        String schoolid = entity.getSchoolid();
        if (schoolid != null) {
            stmt.bindString(9, schoolid);
        }
 
        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(10, schoolname);
        }
    }

    /**
     * Same mapping for the Android SQLiteStatement path; any column change must be made here and
     * in the DatabaseStatement overload alike.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InfoChild entity) {
        stmt.clearBindings();
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(1, phone);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
 
        String sname = entity.getSname();
        if (sname != null) {
            stmt.bindString(3, sname);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
 
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(5, cname);
        }
 
        String student_logo = entity.getStudent_logo();
        if (student_logo != null) {
            stmt.bindString(6, student_logo);
        }
 
        String student_sex = entity.getStudent_sex();
        if (student_sex != null) {
            stmt.bindString(7, student_sex);
        }
 
        String student_birth = entity.getStudent_birth();
        if (student_birth != null) {
            stmt.bindString(8, student_birth);
        }
 
        String schoolid = entity.getSchoolid();
        if (schoolid != null) {
            stmt.bindString(9, schoolid);
        }
 
        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(10, schoolname);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at ordinal 1, counted from offset; with offset 3 it reads cursor
        // column 4.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public InfoChild readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally, so their order must match both the InfoChild
        // constructor and the column ordinals; SQL NULLs become Java nulls.
        InfoChild entity = new InfoChild(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // phone
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // student_logo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // student_sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // student_birth
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // schoolid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // schoolname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InfoChild entity, int offset) {
        // Overwrites every field of an existing object in place from the row at offset, including
        // fields whose column is NULL.
        entity.setPhone(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStudent_logo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudent_sex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStudent_birth(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSchoolid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSchoolname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(InfoChild entity, long rowId) {
        // The key is the sid the caller supplied, so rowId is ignored.
        return entity.getSid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(InfoChild entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getSid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(InfoChild entity) {
        // Unlike getKey, there is no null check here, so entity must not be null.
        return entity.getSid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on this DAO.
        return true;
    }
    
}
