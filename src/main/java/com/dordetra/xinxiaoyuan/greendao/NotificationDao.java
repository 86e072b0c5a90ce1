/*
 * Maps Notification objects to the NOTIFICATION table for greenDAO, with eleven text columns.
 * DaoMaster calls createTable and dropTable. The base class calls the bindValues pair to fill
 * statements and the readEntity pair to rebuild objects from rows. Unlike a first-column key, the
 * key sits second: MY_PHONE is ordinal 0 and SCHOOLMSGID is ordinal 1. So bindValues binds the key
 * at index 2, and readKey reads cursor column offset + 1. Every column position appears in the
 * DDL, the Properties, the bind indexes and the cursor offsets, so a column that is moved must
 * change in all of them.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.Notification;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION".
 * The entity has no key of its own; schoolmsgid (the server's message id) is the primary key,
 * so a refreshed notice replaces its row and update() finds it.
 */
public class NotificationDao extends AbstractDao<Notification, String> {

    /**
     * Must match the quoted name that createTable and dropTable write out.
     */
    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * MyPhone is a plain column and not part of the key. A second insert with an existing
         * schoolmsgid fails, and insertOrReplace overwrites that row whatever its MY_PHONE holds.
         */
        public final static Property MyPhone = new Property(0, String.class, "myPhone", false, "MY_PHONE");
        /**
         * The true here, at ordinal 1, makes schoolmsgid the key even though it is the second
         * column.
         */
        public final static Property Schoolmsgid = new Property(1, String.class, "schoolmsgid", true, "SCHOOLMSGID");
        public final static Property Uname = new Property(2, String.class, "uname", false, "UNAME");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Sound = new Property(5, String.class, "sound", false, "SOUND");
        /**
         * Localsound is a column apart from Sound, so a row can hold both values, each bound and
         * read on its own.
         */
        public final static Property Localsound = new Property(6, String.class, "localsound", false, "LOCALSOUND");
        public final static Property Regdate = new Property(7, String.class, "regdate", false, "REGDATE");
        public final static Property Du_id = new Property(8, String.class, "du_id", false, "DU_ID");
        public final static Property Pic_str = new Property(9, String.class, "pic_str", false, "PIC_STR");
        public final static Property Du = new Property(10, String.class, "du", false, "DU");
    }


    /**
     * Used without a session; the second constructor ties the DAO to the DaoSession that creates
     * it.
     */
    public NotificationDao(DaoConfig config) {
        super(config);
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, the CREATE fails if NOTIFICATION already exists, so false suits only a
        // database that has no tables yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"MY_PHONE\" TEXT," + // 0: myPhone
                "\"SCHOOLMSGID\" TEXT PRIMARY KEY NOT NULL," + // 1: schoolmsgid
                "\"UNAME\" TEXT," + // 2: uname
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"SOUND\" TEXT," + // 5: sound
                "\"LOCALSOUND\" TEXT," + // 6: localsound
                "\"REGDATE\" TEXT," + // 7: regdate
                "\"DU_ID\" TEXT," + // 8: du_id
                "\"PIC_STR\" TEXT," + // 9: pic_str
                "\"DU\" TEXT);"); // 10: du
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notification entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // myPhone goes to index 1 and the key to index 2. The bind index is ordinal + 1 for every
        // column, the key included.
        String myPhone = entity.getMyPhone();
        if (myPhone != null) {
            stmt.bindString(1, myPhone);
        }
 
        // A null schoolmsgid leaves index 2 as NULL, so an insert breaks the PRIMARY KEY NOT NULL
        // rule and fails.
        String schoolmsgid = entity.getSchoolmsgid();
        if (schoolmsgid != null) {
            stmt.bindString(2, schoolmsgid);
        }
 
        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(3, uname);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(6, sound);
        }
 
        String localsound = entity.getLocalsound();
        if (localsound != null) {
            stmt.bindString(7, localsound);
        }
 
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(8, regdate);
        }
 
        String du_id = entity.getDu_id();
        if (du_id != null) {
            stmt.bindString(9, du_id);
        }
 
        String pic_str = entity.getPic_str();
        if (pic_str != null) {
            stmt.bindString(10, pic_str);
        }
 
        // du is ordinal 10, so its bind index is 11, the last one.
        String du = entity.getDu();
        if (du != null) {
            stmt.bindString(11, du);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Notification entity) {
        // Binds the same values at the same indexes as the DatabaseStatement overload; a change to
        // one must be made to the other.
        stmt.clearBindings();
 
        String myPhone = entity.getMyPhone();
        if (myPhone != null) {
            stmt.bindString(1, myPhone);
        }
 
        String schoolmsgid = entity.getSchoolmsgid();
        if (schoolmsgid != null) {
            stmt.bindString(2, schoolmsgid);
        }
 
        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(3, uname);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(6, sound);
        }
 
        String localsound = entity.getLocalsound();
        if (localsound != null) {
            stmt.bindString(7, localsound);
        }
 
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(8, regdate);
        }
 
        String du_id = entity.getDu_id();
        if (du_id != null) {
            stmt.bindString(9, du_id);
        }
 
        String pic_str = entity.getPic_str();
        if (pic_str != null) {
            stmt.bindString(10, pic_str);
        }
 
        String du = entity.getDu();
        if (du != null) {
            stmt.bindString(11, du);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads offset + 1 because the key is the second column. With offset 0 it reads column 1;
        // with offset 5, where another table's five columns come first, it reads column 6.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        Notification entity = new Notification( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // myPhone
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolmsgid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sound
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localsound
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // regdate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // du_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pic_str
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // du
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Overwrites every field of the given object, so values set only in memory, such as a
        // localsound that has not been saved, are replaced by the row's values.
        entity.setMyPhone(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The key field is also set from column 1, so after this call the object's key matches the
        // row that was read.
        entity.setSchoolmsgid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSound(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalsound(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegdate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDu_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPic_str(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDu(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Notification entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own schoolmsgid.
        return entity.getSchoolmsgid();
    }
    
    @Override
    public String getKey(Notification entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getSchoolmsgid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification entity) {
        // The base class save() updates when this is true and inserts otherwise, so a notice
        // without a schoolmsgid is always sent to insert.
        return entity.getSchoolmsgid() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
