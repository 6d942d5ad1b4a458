/*
 * Maps Team objects to TEAM table rows for greenDAO's AbstractDao. Properties, the CREATE TABLE
 * columns, the 1-based bind indexes and the cursor offsets all follow the order id, name, info,
 * avatar, createTime, num, so a change to one must be repeated in the others. Every column is
 * nullable: unset fields are written as SQL NULL, and NULL columns come back as null fields.
 * createTime is stored as epoch milliseconds, and the row id assigned on insert becomes the team's
 * id. The user and group links on Team are not handled here.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TEAM.
*/
public class TeamDao extends AbstractDao<Team, Long> {

    /**
     * The literals in createTable and dropTable repeat this name rather than using the constant.
     */
    public static final String TABLENAME = "TEAM";

    /** Properties of entity Team, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Info = new Property(2, String.class, "info", false, "INFO");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property CreateTime = new Property(4, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property Num = new Property(5, Integer.class, "num", false, "NUM");
    };

    public TeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when none is
        // bound.
        db.execSQL("CREATE TABLE " + constraint + "'TEAM' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'INFO' TEXT ," + // 2: info
                "'AVATAR' TEXT ," + // 3: avatar
                "'CREATE_TIME' INTEGER ," + // 4: createTime
                "'NUM' INTEGER);"); // 5: num
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEAM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Team entity) {
        // The statement is reused, so without clearing, a null field skipped below would keep the
        // previous team's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(3, info);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Stored as milliseconds: a createTime whose getTime() is 2000 is stored as 2000 and
            // loaded as new Date(2000).
            stmt.bindLong(5, createTime.getTime());
        }
        Integer num = entity.getNum();
        if (num != null) {
            // The Integer num is widened to long here and read back with getInt.
            stmt.bindLong(6, num);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Team readEntity(Cursor cursor, int offset) {
        // offset marks where this table's columns start in the cursor, so offset 4 puts the id at
        // column 4 and num at column 9.
        Team entity = new Team( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // info
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // num
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Team entity, int offset) {
        // Same mapping as the constructor path, but it overwrites the column fields of an existing
        // Team and leaves user and group as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setNum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }

    @Override
    protected Long updateKeyAfterInsert(Team entity, long rowId) {
        // Because ID aliases the row id, the value SQLite assigned on insert is stored as the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Team entity) {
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
