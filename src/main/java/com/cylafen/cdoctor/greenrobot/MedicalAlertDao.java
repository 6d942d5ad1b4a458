/*
 * Maps MedicalAlert objects to the MEDICAL_ALERT table, whose primary key is a TEXT id rather than
 * a row id. It creates and drops the table, binds id, mid, content and alert time to parameters 1
 * to 4, and rebuilds entities from cursor columns at an offset. Because the key is text, SQLite
 * never supplies it, and the entity's own id is the key both before and after insert.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MEDICAL_ALERT.
*/
public class MedicalAlertDao extends AbstractDao<MedicalAlert, String> {

    public static final String TABLENAME = "MEDICAL_ALERT";

    /** Properties of entity MedicalAlert, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property AlertTime = new Property(3, java.util.Date.class, "alertTime", false, "ALERT_TIME");
    };

    public MedicalAlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEDICAL_ALERT' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MID' TEXT ," + // 1: mid
                "'CONTENT' TEXT ," + // 2: content
                "'ALERT_TIME' INTEGER);"); // 3: alertTime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDICAL_ALERT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MedicalAlert entity) {
        // Earlier bindings are cleared so that a null field skipped below goes in as NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        java.util.Date alertTime = entity.getAlertTime();
        if (alertTime != null) {
            // The alert time is bound as epoch milliseconds, and readEntity turns it back into a
            // Date with the same value.
            stmt.bindLong(4, alertTime.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the column at offset holds NULL; rows of this table cannot, since ID
        // is NOT NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MedicalAlert readEntity(Cursor cursor, int offset) {
        MedicalAlert entity = new MedicalAlert( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // alertTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicalAlert entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlertTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }

    @Override
    protected String updateKeyAfterInsert(MedicalAlert entity, long rowId) {
        // rowId is ignored: the key is the entity's own String id, which SQLite's internal row id
        // does not replace.
        return entity.getId();
    }

    @Override
    public String getKey(MedicalAlert entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated.
        return true;
    }

}
