/*
 * Maps SearchLog objects to rows of SEARCH_LOG for greenDAO's AbstractDao, which calls these
 * methods to create the table, write rows and load them back. The bindValues overloads copy an
 * entity's fields into a statement, and readEntity copies a cursor row back. getKey, hasKey and
 * updateKeyAfterInsert tell the base class which key identifies an entity. All of them rely on one
 * column order: MPH, _id, TYPE, TIME, CONTENT.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.SearchLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_LOG".
 * id is the SQLite row id (_id, autoincrement). A log with a null id gets a new row, and the
 * insert writes the new row id back into the entity.
 */
public class SearchLogDao extends AbstractDao<SearchLog, Long> {

    public static final String TABLENAME = "SEARCH_LOG";

    /**
     * Properties of entity SearchLog.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        public final static Property Mph = new Property(0, String.class, "mph", false, "MPH");
        /**
         * The key is ordinal 1, not 0, so it binds at index 2 and is read from offset + 1; code
         * that assumes the key comes first gets MPH instead.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
    }


    public SearchLogDao(DaoConfig config) {
        super(config);
    }

    public SearchLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_LOG\" (" + //
                "\"MPH\" TEXT," + // 0: mph
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 1: id
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"TIME\" INTEGER NOT NULL," + // 3: time
                "\"CONTENT\" TEXT);"); // 4: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchLog entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(1, mph);
        }
 
        Long id = entity.getId();
        // A null id leaves index 2 unbound, so NULL reaches the INTEGER PRIMARY KEY AUTOINCREMENT
        // column and SQLite assigns a new id. A set id is stored as given, and a plain insert of
        // an id that is already present fails.
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        // type and time are primitives, so they are always bound and never NULL, as their NOT NULL
        // columns require.
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchLog entity) {
        // Mirror of the DatabaseStatement overload for Android's own statement type; a column
        // change must be made in both.
        stmt.clearBindings();
 
        String mph = entity.getMph();
        if (mph != null) {
            stmt.bindString(1, mph);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        stmt.bindLong(3, entity.getType());
 
        stmt.bindLong(4, entity.getTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /**
     * With offset 3, as when three columns of another table come first, mph is read from column 3,
     * id from 4 and content from 7. type and time need no null check because their columns are NOT
     * NULL.
     */
    @Override
    public SearchLog readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        SearchLog entity = new SearchLog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mph
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchLog entity, int offset) {
        // Refreshes an existing entity in place; a NULL column sets the field to null rather than
        // keeping the old value.
        entity.setMph(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Because _id is declared INTEGER PRIMARY KEY it is the row id itself, so a rowId of 42 means
     * the new row's _id is 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(SearchLog entity, long rowId) {
        // The key is the SQLite row id: hand it back to the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchLog entity) {
        // greenDAO's save() inserts when this is false and updates when it is true, so a log with
        // any id set is updated, not inserted.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
