/*
 * Maps ShareCollection objects to the SHARE_COLLECTION table for the greenDAO AbstractDao base
 * class, keyed by a nullable Long id. createTable and dropTable run the schema statements.
 * bindValues writes id, mid and ctime as parameters 1 to 3, the readEntity overloads and readKey
 * read the same three columns from a cursor at a given offset, and updateKeyAfterInsert copies a
 * new row id into the entity. The entity's medical field is left out of both directions.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SHARE_COLLECTION.
*/
public class ShareCollectionDao extends AbstractDao<ShareCollection, Long> {

    public static final String TABLENAME = "SHARE_COLLECTION";

    /** Properties of entity ShareCollection, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        /**
         * A Date property kept in an INTEGER column: bindValues writes its millisecond value and
         * readEntity wraps it back in a Date.
         */
        public final static Property Ctime = new Property(2, java.util.Date.class, "ctime", false, "CTIME");
    };

    public ShareCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is the SQLite rowid, so SQLite assigns it when a collection is
        // inserted with a null id.
        db.execSQL("CREATE TABLE " + constraint + "'SHARE_COLLECTION' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'MID' TEXT ," + // 1: mid
                "'CTIME' INTEGER);"); // 2: ctime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHARE_COLLECTION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShareCollection entity) {
        // Every parameter starts as NULL after this, so a null mid or ctime skipped below is
        // stored as NULL rather than a stale earlier value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // Example: a ctime 2500 ms after the epoch is bound as 2500.
            stmt.bindLong(3, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShareCollection readEntity(Cursor cursor, int offset) {
        // Reads id, mid and ctime from offset, offset + 1 and offset + 2; a NULL CTIME gives a
        // null Date rather than being read as a number.
        ShareCollection entity = new ShareCollection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // ctime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShareCollection entity, int offset) {
        // Refreshes the three stored fields of an existing object in place and does not touch its
        // medical field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCtime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }

    @Override
    protected Long updateKeyAfterInsert(ShareCollection entity, long rowId) {
        // Puts the rowid chosen by SQLite into the entity so it can be updated or deleted by key
        // later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShareCollection entity) {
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
