/*
 * Maps OfficialGroup objects to the OFFICIAL_GROUP table for the greenDAO AbstractDao base class,
 * keyed by a nullable Long id. createTable and dropTable run the schema statements. bindValues
 * fills insert and update statements from the four stored fields. The two readEntity methods and
 * readKey read the same columns back from a cursor, starting at a caller-given offset, and
 * updateKeyAfterInsert writes the new row id into the entity. The entity's officialAccount link is
 * neither bound nor read here, so it is not persisted by this class.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table OFFICIAL_GROUP.
*/
public class OfficialGroupDao extends AbstractDao<OfficialGroup, Long> {

    public static final String TABLENAME = "OFFICIAL_GROUP";

    /** Properties of entity OfficialGroup, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; ordinals 0 to 3 match the cursor columns
         * readEntity reads, and bindValues binds each one at ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
    };

    public OfficialGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is the SQLite rowid, so inserting a group whose id is null
        // lets SQLite choose the id.
        db.execSQL("CREATE TABLE " + constraint + "'OFFICIAL_GROUP' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'AVATAR' TEXT ," + // 2: avatar
                "'INFO' TEXT);"); // 3: info
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OFFICIAL_GROUP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OfficialGroup entity) {
        // Resetting every parameter to NULL first means a null name, avatar or info is stored as
        // NULL instead of reusing a value bound for a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfficialGroup readEntity(Cursor cursor, int offset) {
        // Builds a new object from four consecutive columns starting at offset; with offset 0,
        // INFO comes from cursor column 3, matching bind index 4. A NULL column becomes a null
        // field.
        OfficialGroup entity = new OfficialGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // info
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfficialGroup entity, int offset) {
        // Overwrites all four stored fields of an existing object, including setting them to null
        // for NULL columns, and leaves its officialAccount link as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected Long updateKeyAfterInsert(OfficialGroup entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes address
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfficialGroup entity) {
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
