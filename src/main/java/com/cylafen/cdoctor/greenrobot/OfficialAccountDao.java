/*
 * Maps OfficialAccount objects to rows of the OFFICIAL_ACCOUNT SQLite table for the greenDAO
 * AbstractDao base class, keyed by a nullable Long id. The static createTable and dropTable run
 * the schema statements. The base class calls bindValues to fill insert and update statements,
 * readKey and readEntity to turn cursor rows back into objects, and updateKeyAfterInsert to copy a
 * new row id into the entity. Column order is shared by the Properties ordinals, the CREATE TABLE
 * text, the 1-based bind indexes and the 0-based cursor offsets, so all four must change together.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table OFFICIAL_ACCOUNT.
*/
public class OfficialAccountDao extends AbstractDao<OfficialAccount, Long> {

    public static final String TABLENAME = "OFFICIAL_ACCOUNT";

    /** Properties of entity OfficialAccount, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; ordinals 0 to 2 are the cursor
         * columns readEntity reads, and bindValues uses each ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Auth = new Property(2, String.class, "auth", false, "AUTH");
    };

    public OfficialAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is an INTEGER PRIMARY KEY it is the SQLite rowid, so a row inserted with a
        // null id receives a new rowid, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'OFFICIAL_ACCOUNT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'AUTH' TEXT);"); // 2: auth
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFICIAL_ACCOUNT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OfficialAccount entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL rather than keeping a value left bound from an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(3, auth);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfficialAccount readEntity(Cursor cursor, int offset) {
        OfficialAccount entity = new OfficialAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // auth
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfficialAccount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuth(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected Long updateKeyAfterInsert(OfficialAccount entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfficialAccount entity) {
        // A null entity yields a null key instead of throwing.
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
