/*
 * Maps UserGroup objects to USER_GROUP, a table whose only column is the key ID. bindValues, both
 * readEntity forms and updateKeyAfterInsert touch just that one field. The group object held by
 * UserGroup is neither written nor read here.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_GROUP.
*/
public class UserGroupDao extends AbstractDao<UserGroup, Long> {

    public static final String TABLENAME = "USER_GROUP";

    /** Properties of entity UserGroup, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
    };

    public UserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so it aliases SQLite's row id, and an insert with no ID gets
        // a new one.
        db.execSQL("CREATE TABLE " + constraint + "'USER_GROUP' (" + //
                "'ID' INTEGER PRIMARY KEY);"); // 0: id
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_GROUP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserGroup entity) {
        // Clears the reused statement so that a null id is inserted as NULL, not as the id bound
        // for the previous object.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the only column, so it sits at offset + 0; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        UserGroup entity = new UserGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    protected Long updateKeyAfterInsert(UserGroup entity, long rowId) {
        // Copies the assigned row id into the object, so the same instance can be updated or
        // deleted by key afterwards. For example, row 4 gives id 4.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserGroup entity) {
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
