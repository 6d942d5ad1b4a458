/*
 * Maps ShareRecord objects to the SHARE_RECORD table for the greenDAO AbstractDao base class,
 * keyed by a nullable Long id. createTable and dropTable run the schema statements. bindValues
 * fills parameters 1 to 5, and the readEntity overloads and readKey read the same columns back
 * from a cursor at a given offset. updateKeyAfterInsert stores a new row id in the entity. Unlike
 * the other columns, TYPE is declared NOT NULL and is bound and read without null checks; the
 * user, group and medical links are not persisted.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SHARE_RECORD.
*/
public class ShareRecordDao extends AbstractDao<ShareRecord, Long> {

    public static final String TABLENAME = "SHARE_RECORD";

    /** Properties of entity ShareRecord, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        /**
         * Declared with int.class; its column is INTEGER NOT NULL, and both readers call getInt on
         * it without an isNull check.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Rtime = new Property(4, java.util.Date.class, "rtime", false, "RTIME");
    };

    public ShareRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is the SQLite rowid, assigned on insert when null. TYPE NOT NULL makes SQLite reject
        // a row without a type.
        db.execSQL("CREATE TABLE " + constraint + "'SHARE_RECORD' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'MID' TEXT ," + // 1: mid
                "'TYPE' INTEGER NOT NULL ," + // 2: type
                "'CONTENT' TEXT ," + // 3: content
                "'RTIME' INTEGER);"); // 4: rtime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHARE_RECORD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShareRecord entity) {
        // Resets all parameters to NULL so each skipped null field below is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
        // No null check is needed because getType returns a primitive; a record built with the
        // no-argument constructor is stored with type 0.
        stmt.bindLong(3, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        java.util.Date rtime = entity.getRtime();
        if (rtime != null) {
            // The Date is stored as epoch milliseconds; for example, an rtime 60 seconds after the
            // epoch is bound as 60000.
            stmt.bindLong(5, rtime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShareRecord readEntity(Cursor cursor, int offset) {
        // type is read directly with getInt because its column is declared NOT NULL; each nullable
        // column becomes a null field when NULL.
        ShareRecord entity = new ShareRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // rtime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShareRecord entity, int offset) {
        // Overwrites all five stored fields of an existing object in place, leaving its user,
        // group and medical links untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRtime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }

    @Override
    protected Long updateKeyAfterInsert(ShareRecord entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity so later updates address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShareRecord entity) {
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
