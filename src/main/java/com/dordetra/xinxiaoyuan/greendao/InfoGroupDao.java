/*
 * Maps InfoGroup objects to rows of the INFO_GROUP table for greenDAO, using seven text columns
 * with groupid as the primary key. Writes go through bindValues, which binds each non-null field
 * to its numbered statement slot. Reads go through readEntity and readKey, which pull columns from
 * a cursor starting at a given offset. The key is a string supplied by the entity rather than a
 * generated row id, so inserts keep the entity's own groupid, and an entity whose groupid is null
 * has no key.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.InfoGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INFO_GROUP".
 */
public class InfoGroupDao extends AbstractDao<InfoGroup, String> {

    public static final String TABLENAME = "INFO_GROUP";

    /**
     * Properties of entity InfoGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match both the column order in createTable and the cursor offsets in
         * readEntity. The true flag marks groupid as the primary key.
         */
        public final static Property Mph = new Property(0, String.class, "mph", false, "MPH");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Groupid = new Property(3, String.class, "groupid", true, "GROUPID");
        public final static Property Groupname = new Property(4, String.class, "groupname", false, "GROUPNAME");
        public final static Property Grouplogo = new Property(5, String.class, "grouplogo", false, "GROUPLOGO");
        public final static Property Regdate = new Property(6, String.class, "regdate", false, "REGDATE");
    }


    public InfoGroupDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor and passes in its own per-session config copy.
     */
    public InfoGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "INFO_GROUP"
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only GROUPID is NOT NULL. The other six columns accept nulls, which matches the null
        // checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"INFO_GROUP\" (" + //
                "\"MPH\" TEXT," + // 0: mph
                "\"ID\" TEXT," + // 1: id
                "\"TYPE\" TEXT," + // 2: type
                "\"GROUPID\" TEXT PRIMARY KEY NOT NULL ," + // 3: groupid
                "\"GROUPNAME\" TEXT," + // 4: groupname
                "\"GROUPLOGO\" TEXT," + // 5: grouplogo
                "\"REGDATE\" TEXT);"); // 6: regdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InfoGroup entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would write the previous entity's values into this row's null columns. Slots
        // start at 1, one above the Properties ordinal, so mph is slot 1 and regdate is slot 7.
        stmt.clearBindings();
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(1, mph);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String groupid = entity.getGroupid();
        // A null groupid leaves slot 4 unbound, which SQLite treats as NULL, so an insert fails
        // the NOT NULL primary key.
        if (groupid != null) {
            stmt.bindString(4, groupid);
        }
 
        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(5, groupname);
        }
 
        String grouplogo = entity.getGrouplogo();
        if (grouplogo != null) {
            stmt.bindString(6, grouplogo);
        }
 
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(7, regdate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InfoGroup entity) {
        // This overload makes the same bindings for paths that use a raw Android SQLiteStatement.
        // Both overloads must change together if a column is added or reordered.
        stmt.clearBindings();
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(1, mph);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(4, groupid);
        }
 
        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(5, groupname);
        }
 
        String grouplogo = entity.getGrouplogo();
        if (grouplogo != null) {
            stmt.bindString(6, grouplogo);
        }
 
        String regdate = entity.getRegdate();
        if (regdate != null) {
            stmt.bindString(7, regdate);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at column 3 of the entity's columns. The offset shifts every read when
        // those columns do not start at cursor index 0; for example, with offset 2 the key is read
        // from index 5.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    @Override
    public InfoGroup readEntity(Cursor cursor, int offset) {
        // Arguments go to the InfoGroup constructor in column order 0 to 6, and a cursor NULL
        // becomes a Java null rather than being read as a value.
        InfoGroup entity = new InfoGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mph
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // grouplogo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // regdate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InfoGroup entity, int offset) {
        // Uses the same column mapping as the constructor form but fills an existing object in
        // place, which lets a caller refresh an instance it already holds.
        entity.setMph(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGrouplogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegdate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(InfoGroup entity, long rowId) {
        // The SQLite row id is ignored because the key is the entity's own groupid. The entity is
        // returned unchanged.
        return entity.getGroupid();
    }
    
    @Override
    public String getKey(InfoGroup entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGroupid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InfoGroup entity) {
        // Requires a non-null entity. Unlike getKey, it does not guard against null.
        return entity.getGroupid() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
