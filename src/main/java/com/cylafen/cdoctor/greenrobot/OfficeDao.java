/*
 * Maps Office objects to rows of the two-column OFFICE table for the greenrobot DAO base class.
 * The numeric id is an INTEGER PRIMARY KEY, so SQLite generates it for an office inserted without
 * one, and updateKeyAfterInsert stores it back into the object.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table OFFICE.
*/
public class OfficeDao extends AbstractDao<Office, Long> {

    public static final String TABLENAME = "OFFICE";

    /** Properties of entity Office, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal 0 is the key column and ordinal 1 is the name. Each sits at bind index ordinal +
         * 1 and at cursor index offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property OfficeName = new Property(1, String.class, "officeName", false, "OFFICE_NAME");
    };

    public OfficeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, calling this on a database that already has OFFICE makes execSQL
        // throw.
        db.execSQL("CREATE TABLE " + constraint + "'OFFICE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'OFFICE_NAME' TEXT);"); // 1: officeName
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFICE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Office entity) {
        // Clearing the bindings first means a null name or id is inserted as NULL rather than as a
        // value left from an earlier office.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String officeName = entity.getOfficeName();
        if (officeName != null) {
            stmt.bindString(2, officeName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Office readEntity(Cursor cursor, int offset) {
        // Reads the id at offset and the name at offset + 1, so offset 2 reads columns 2 and 3.
        Office entity = new Office( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // officeName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Office entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOfficeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected Long updateKeyAfterInsert(Office entity, long rowId) {
        // Because ID aliases the row id, rowId is the stored key. Setting it here means getKey
        // returns the key the row was stored under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Office entity) {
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
