/*
 * Maps Device objects to rows of the DEVICE table for greenDAO, with six text columns. DaoMaster
 * calls createTable and dropTable when the database is created or rebuilt. The base class then
 * calls bindValues to fill insert and update statements, and readEntity to turn cursor rows back
 * into objects. A column's position is written in four places: the DDL, the Properties ordinals,
 * the bind indexes and the cursor offsets, which must all agree. The key is the text id. The
 * SQLite row id is never copied into the entity, so lookups and updates go through id alone.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE".
 * id (the server's binding id) is the primary key.
 */
public class DeviceDao extends AbstractDao<Device, String> {

    /**
     * Must match the quoted name that createTable and dropTable write out.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * DEVICEID has no UNIQUE constraint, so the same deviceid can appear in several rows that
         * have different ids.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Deviceid = new Property(1, String.class, "deviceid", false, "DEVICEID");
        public final static Property Studentid = new Property(2, String.class, "studentid", false, "STUDENTID");
        public final static Property Studentname = new Property(3, String.class, "studentname", false, "STUDENTNAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
    }


    /**
     * Used without a session; the second constructor ties the DAO to the DaoSession that creates
     * it.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, the CREATE fails if DEVICE already exists, so false suits only a database
        // that has no tables yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"DEVICEID\" TEXT," + // 1: deviceid
                "\"STUDENTID\" TEXT," + // 2: studentid
                "\"STUDENTNAME\" TEXT," + // 3: studentname
                "\"TYPE\" TEXT," + // 4: type
                "\"STATUS\" TEXT);"); // 5: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so an insert breaks the PRIMARY KEY NOT NULL rule
        // and fails.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(2, deviceid);
        }
 
        String studentid = entity.getStudentid();
        if (studentid != null) {
            stmt.bindString(3, studentid);
        }
 
        String studentname = entity.getStudentname();
        if (studentname != null) {
            stmt.bindString(4, studentname);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Binds the same values at the same indexes as the DatabaseStatement overload; a change to
        // one must be made to the other.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(2, deviceid);
        }
 
        String studentid = entity.getStudentid();
        if (studentid != null) {
            stmt.bindString(3, studentid);
        }
 
        String studentname = entity.getStudentname();
        if (studentname != null) {
            stmt.bindString(4, studentname);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // id is column 0, so the key is read at offset itself. For example, with offset 6 in a
        // cursor that holds six other columns first, the key comes from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studentid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // studentname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // status
        );
        // With offset 0, status comes from column 5. A NULL column gives a null field, never an
        // empty string.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Overwrites every field of the given object with the row, including changes made in
        // memory that have not been saved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudentid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStudentname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Device entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own id.
        return entity.getId();
    }
    
    @Override
    public String getKey(Device entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // The base class save() updates when this is true and inserts otherwise, so a Device
        // without an id is always sent to insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
