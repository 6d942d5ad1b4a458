/*
 * Maps SubAccount objects to SUB_ACCOUNT table rows for greenDAO's AbstractDao. Properties, the
 * CREATE TABLE columns, the bind indexes and the cursor offsets all use one order, id through
 * type, and must stay aligned. Nullable fields become SQL NULL when unset, and the birthday Date
 * is stored as epoch milliseconds. type is the only NOT NULL column, so it is always bound and
 * always read without a null check. An insert writes the assigned row id back into the entity.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SUB_ACCOUNT.
*/
public class SubAccountDao extends AbstractDao<SubAccount, Long> {

    public static final String TABLENAME = "SUB_ACCOUNT";

    /** Properties of entity SubAccount, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(3, Integer.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(4, java.util.Date.class, "birthday", false, "BIRTHDAY");
        /**
         * int.class rather than Integer.class matches the primitive type field and the NOT NULL
         * column.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    };

    public SubAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY aliases SQLite's row id, so an insert that binds no id has one
        // assigned.
        db.execSQL("CREATE TABLE " + constraint + "'SUB_ACCOUNT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' INTEGER ," + // 1: uid
                "'NAME' TEXT ," + // 2: name
                "'SEX' INTEGER ," + // 3: sex
                "'BIRTHDAY' INTEGER ," + // 4: birthday
                "'TYPE' INTEGER NOT NULL);"); // 5: type
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUB_ACCOUNT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubAccount entity) {
        // The statement is reused, so clearing it makes any null field skipped below go in as NULL
        // rather than as the prior entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        Integer sex = entity.getSex();
        if (sex != null) {
            // The Integer sex is widened to long for binding and read back with getInt, so a sex
            // of 1 is stored and returned as 1.
            stmt.bindLong(4, sex);
        }
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(5, birthday.getTime());
        }
        // Bound without a null check because getType returns a primitive int, which also keeps the
        // NOT NULL constraint satisfied.
        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubAccount readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin, so with offset 2 the id is column 2 and
        // type is column 7; type uses getInt directly because its column cannot be NULL.
        SubAccount entity = new SubAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // birthday
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubAccount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        // Same mapping as the constructor path, applied to an existing instance, and every field
        // is overwritten.
        entity.setType(cursor.getInt(offset + 5));
     }

    @Override
    protected Long updateKeyAfterInsert(SubAccount entity, long rowId) {
        // The row id is the ID column for this table, so an account inserted with a null id
        // receives its key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubAccount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
