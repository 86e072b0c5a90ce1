/*
 * Maps ToffSchoolNot objects to the TOFF_SCHOOL_NOT table for greenDAO's AbstractDao. Every field,
 * time included, is stored as text, and the text id is the primary key. A second plain insert with
 * the same id therefore fails, while greenDAO's insertOrReplace overwrites the old row. The two
 * bindValues overloads write the eight fields to indexes 1 to 8, and the readEntity methods read
 * them back from offset + 0 to offset + 7, both in the order of createTable; Properties repeats
 * that order for queries.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TOFF_SCHOOL_NOT".
 * id (the server's record id) is the primary key, so fetching the same record again replaces it
 * instead of adding a copy.
 */
public class ToffSchoolNotDao extends AbstractDao<ToffSchoolNot, String> {

    public static final String TABLENAME = "TOFF_SCHOOL_NOT";

    /**
     * Properties of entity ToffSchoolNot.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * Key at ordinal 0; readKey and bind index 1 rely on it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Student_name = new Property(1, String.class, "student_name", false, "STUDENT_NAME");
        public final static Property Comeout = new Property(2, String.class, "comeout", false, "COMEOUT");
        public final static Property Regdate = new Property(3, String.class, "regdate", false, "REGDATE");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public final static Property Myphone = new Property(5, String.class, "myphone", false, "MYPHONE");
        public final static Property Data = new Property(6, String.class, "data", false, "DATA");
        /**
         * Time is a String here, unlike SearchLog's long time, so QueryBuilder conditions on it
         * compare text: "9" sorts after "10".
         */
        public final static Property Time = new Property(7, String.class, "time", false, "TIME");
    }


    public ToffSchoolNotDao(DaoConfig config) {
        super(config);
    }

    public ToffSchoolNotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes a repeat call harmless; false makes it fail when the table
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TOFF_SCHOOL_NOT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"STUDENT_NAME\" TEXT," + // 1: student_name
                "\"COMEOUT\" TEXT," + // 2: comeout
                "\"REGDATE\" TEXT," + // 3: regdate
                "\"LOGO\" TEXT," + // 4: logo
                "\"MYPHONE\" TEXT," + // 5: myphone
                "\"DATA\" TEXT," + // 6: data
                "\"TIME\" TEXT);"); // 7: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping discards every stored row; ifExists true keeps a missing table from raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOFF_SCHOOL_NOT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ToffSchoolNot entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, so the NOT NULL key rejects the insert instead of
        // generating an id.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // Nullable text columns from index 2 on are skipped when null; clearBindings has already
        // made them NULL.
        String student_name = entity.getStudent_name();
        if (student_name != null) {
            stmt.bindString(2, student_name);
        }
 
        String comeout = entity.getComeout();
        if (comeout != null) {
            stmt.bindString(3, comeout);
        }
 
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(4, regdate);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
 
        String myphone = entity.getMyphone();
        if (myphone != null) {
            stmt.bindString(6, myphone);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
 
        // TIME is bound as text, exactly as the entity holds it, with no conversion.
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(8, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ToffSchoolNot entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; keep the index
        // numbers of both identical.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String student_name = entity.getStudent_name();
        if (student_name != null) {
            stmt.bindString(2, student_name);
        }
 
        String comeout = entity.getComeout();
        if (comeout != null) {
            stmt.bindString(3, comeout);
        }
 
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(4, regdate);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
 
        String myphone = entity.getMyphone();
        if (myphone != null) {
            stmt.bindString(6, myphone);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(8, time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key, the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds an entity from columns offset to offset + 7. With offset 8, the row's second block of
     * eight columns, id is column 8 and time is column 15.
     */
    @Override
    public ToffSchoolNot readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        ToffSchoolNot entity = new ToffSchoolNot( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // student_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comeout
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regdate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // myphone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ToffSchoolNot entity, int offset) {
        // Resets all eight fields of an existing object from the row, so a NULL column clears the
        // matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStudent_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setComeout(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegdate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMyphone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * Ignores rowId: SQLite gives the table a hidden row id apart from the TEXT key, and the
     * returned key is the id the entity already holds.
     */
    @Override
    protected final String updateKeyAfterInsert(ToffSchoolNot entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own id.
        return entity.getId();
    }
    
    @Override
    public String getKey(ToffSchoolNot entity) {
        // A null entity gives a null key without an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ToffSchoolNot entity) {
        // Any non-null id counts as a key, so greenDAO's save() updates rather than inserts, which
        // changes no row when that id was never stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true enables update and refresh by id for this table.
        return true;
    }
    
}
