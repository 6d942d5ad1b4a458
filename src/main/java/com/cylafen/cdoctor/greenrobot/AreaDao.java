/*
 * Maps Area objects to the AREA table: it creates and drops the table, binds id and areaName to
 * statement parameters 1 and 2, and rebuilds entities from cursor columns starting at a given
 * offset. The ID column is declared NOT NULL, matching the primitive long id in Area.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table AREA.
*/
public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    /** Properties of entity Area, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property AreaName = new Property(1, String.class, "areaName", false, "AREA_NAME");
    };

    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AREA' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'AREA_NAME' TEXT);"); // 1: areaName
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Area entity) {
        // Clears parameters left from an earlier use so that a null areaName binds as NULL.
        stmt.clearBindings();
        // Always bound, since a primitive long cannot be null. An unset Area therefore inserts
        // with id 0 rather than letting SQLite pick one.
        stmt.bindLong(1, entity.getId());
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(2, areaName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check here: the column is NOT NULL, and the value is boxed to match the Long key
        // type.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Area readEntity(Cursor cursor, int offset) {
        Area entity = new Area( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // areaName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setAreaName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected Long updateKeyAfterInsert(Area entity, long rowId) {
        // Writes the row id back. Because the id was bound explicitly, it equals the id the entity
        // already had.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Area entity) {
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
