/*
 * Maps UserTeam to USER_TEAM, a two-column table holding the key ID and a NOT NULL TEAM_ID.
 * Ordinals 0 and 1 in Properties are also the bind positions minus one and the cursor offsets used
 * by readEntity. The team object held by UserTeam is not stored here, only its id.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_TEAM.
*/
public class UserTeamDao extends AbstractDao<UserTeam, Long> {

    public static final String TABLENAME = "USER_TEAM";

    /** Properties of entity UserTeam, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * long.class: teamId is a primitive, matching the NOT NULL column.
         */
        public final static Property TeamId = new Property(1, long.class, "teamId", false, "TEAM_ID");
    };

    public UserTeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so an insert without an id takes SQLite's next row id;
        // TEAM_ID rejects NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_TEAM' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TEAM_ID' INTEGER NOT NULL);"); // 1: teamId
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_TEAM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserTeam entity) {
        // Clears the previous bindings of the reused statement, so a null id goes in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, since a primitive long cannot be null; an unset teamId goes in as 0.
        stmt.bindLong(2, entity.getTeamId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserTeam readEntity(Cursor cursor, int offset) {
        // With offset 2, the id comes from column 2 and teamId from column 3. teamId is read
        // without isNull because the column rejects NULL.
        UserTeam entity = new UserTeam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // teamId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserTeam entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeamId(cursor.getLong(offset + 1));
     }

    @Override
    protected Long updateKeyAfterInsert(UserTeam entity, long rowId) {
        // The row id from the insert becomes the entity id, so the object can be updated by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserTeam entity) {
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
