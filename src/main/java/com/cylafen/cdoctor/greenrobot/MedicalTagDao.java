/*
 * Maps MedicalTag links, each a text mId and a text tag id, to rows of MEDICAL_TAG for the
 * greenrobot DAO base class. bindValues writes the three columns, and readKey and readEntity read
 * them back at a cursor offset. The Long key is an INTEGER PRIMARY KEY, so SQLite assigns it when
 * an entity is inserted without one, and updateKeyAfterInsert copies it into the entity.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MEDICAL_TAG.
*/
public class MedicalTagDao extends AbstractDao<MedicalTag, Long> {

    public static final String TABLENAME = "MEDICAL_TAG";

    /** Properties of entity MedicalTag, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal i is bound at parameter i + 1 and read at offset + i, so these must stay in step
         * with createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MId = new Property(1, String.class, "mId", false, "M_ID");
        public final static Property TagId = new Property(2, String.class, "tagId", false, "TAG_ID");
    };

    public MedicalTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No unique constraint is declared, so nothing in the table stops the same mId and tag
        // pair from being stored twice.
        db.execSQL("CREATE TABLE " + constraint + "'MEDICAL_TAG' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'M_ID' TEXT ," + // 1: mId
                "'TAG_ID' TEXT);"); // 2: tagId
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDICAL_TAG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MedicalTag entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // When id is null, the parameter stays NULL from clearBindings, so the insert lets SQLite
        // choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(2, mId);
        }
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MedicalTag readEntity(Cursor cursor, int offset) {
        MedicalTag entity = new MedicalTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tagId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicalTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected Long updateKeyAfterInsert(MedicalTag entity, long rowId) {
        // Writes the new row id into the entity and returns it as the key. For example, rowId 5
        // sets id to 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MedicalTag entity) {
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
