/*
 * Maps UserInfo objects to rows of the USER_INFO table for greenDAO's AbstractDao, which calls
 * these methods as it saves and loads. createTable and dropTable manage the schema. Both
 * bindValues methods write an entity's fields into a prepared statement. readKey and the two
 * readEntity methods read a row back from a cursor, starting at a given column offset. Every
 * method relies on one column order, the Properties ordinals 0 to 7, so a new column has to be
 * added to the DDL, both binders and both readers in step.
 */
package com.dordetra.xinxiaoyuan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordetra.xinxiaoyuan.modle.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO".
 * id (the server's user id) is the primary key, so logging in again replaces the row. PHONE is
 * UNIQUE as well: INSERT OR REPLACE then also removes an older row of the same phone, and
 * UserInfoHelper.getUser()'s unique() on Phone never sees two rows.
 */
public class UserInfoDao extends AbstractDao<UserInfo, String> {

    /**
     * Bare table name; the SQL in createTable and dropTable writes it in double quotes.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names. Ordinals follow the column
     * order of createTable; bind indexes are ordinal + 1 and cursor columns offset + ordinal.
     */
    public static class Properties {
        /**
         * The fourth argument, true, marks id as the primary-key property; every other property
         * passes false.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Birth = new Property(5, String.class, "birth", false, "BIRTH");
        public final static Property Sign = new Property(6, String.class, "sign", false, "SIGN");
        /**
         * The type is the primitive int, so it can never be null: the column is NOT NULL and it is
         * bound and read with no null check.
         */
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
    }


    /**
     * Takes the table, properties and statements from the config without a DaoSession.
     */
    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor, but also passes the owning DaoSession to AbstractDao.
     */
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement becomes "CREATE TABLE IF NOT EXISTS", so calling it on a
        // database that already has the table does nothing; with false SQLite raises an error
        // instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is TEXT PRIMARY KEY NOT NULL, so a row always needs an id. The trailing
        // comments give each column's ordinal, which bind indexes (ordinal + 1) and cursor reads
        // (offset + ordinal) depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"PHONE\" TEXT UNIQUE," + // 1: phone
                "\"NAME\" TEXT," + // 2: name
                "\"LOGO\" TEXT," + // 3: logo
                "\"SEX\" TEXT," + // 4: sex
                "\"BIRTH\" TEXT," + // 5: birth
                "\"SIGN\" TEXT," + // 6: sign
                "\"TYPE\" INTEGER NOT NULL);"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "USER_INFO", which fails if the table is
        // absent; true makes it a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Statements are reused; clearing first makes a null field bind NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL after clearBindings, and the NOT NULL primary key
        // then makes the insert fail.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(6, birth);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(7, sign);
        }
 
        // Always bound because it is a primitive; index 8 is ordinal 7 + 1.
        stmt.bindLong(8, entity.getType());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; the two
     * must be changed together or writes will differ by path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(6, birth);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(7, sign);
        }
 
        stmt.bindLong(8, entity.getType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset lets the block start anywhere
        // in the cursor, for example at column 8 when it follows another table's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from one row. A NULL text column becomes null, and type is read with
     * getInt because its column is NOT NULL.
     */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birth
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sign
            cursor.getInt(offset + 7) // type
        );
        return entity;
    }
     
    /**
     * Overwrites every field of the given object in place, id included, so a caller holding that
     * object sees exactly what the row stores.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirth(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSign(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UserInfo entity, long rowId) {
        // The key is a text column, not the row id, so the entity keeps its own id.
        return entity.getId();
    }
    
    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public String getKey(UserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null here. It returns false when there is no id, and such an entity
     * cannot be stored because ID is NOT NULL.
     */
    @Override
    public boolean hasKey(UserInfo entity) {
        return entity.getId() != null;
    }

    /**
     * The text id identifies each row, so entities may be updated and refreshed in place by that
     * key.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
