/*
 * Maps TeamTopic objects to TEAM_TOPIC rows for greenDAO's AbstractDao. Properties, the CREATE
 * TABLE statement, the 1-based bind indexes and the cursor offsets share the column order id,
 * title, content, imgs, createTime, so any reordering must touch all four. Every column is
 * nullable and unset fields become SQL NULL, while createTime is stored as epoch milliseconds. The
 * row id from an insert becomes the topic's id, and the user and team links on TeamTopic are not
 * stored.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TEAM_TOPIC.
*/
public class TeamTopicDao extends AbstractDao<TeamTopic, Long> {

    /**
     * This name is repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "TEAM_TOPIC";

    /** Properties of entity TeamTopic, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Imgs = new Property(3, String.class, "imgs", false, "IMGS");
        public final static Property CreateTime = new Property(4, java.util.Date.class, "createTime", false, "CREATE_TIME");
    };

    public TeamTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY aliases SQLite's row id, so SQLite picks the id when none is
        // bound.
        db.execSQL("CREATE TABLE " + constraint + "'TEAM_TOPIC' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT ," + // 1: title
                "'CONTENT' TEXT ," + // 2: content
                "'IMGS' TEXT ," + // 3: imgs
                "'CREATE_TIME' INTEGER);"); // 4: createTime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEAM_TOPIC'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TeamTopic entity) {
        // The statement is reused across entities, so clearing it makes a null field skipped below
        // go in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        String imgs = entity.getImgs();
        if (imgs != null) {
            // imgs is bound as one TEXT value, whatever it holds.
            stmt.bindString(4, imgs);
        }
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TeamTopic readEntity(Cursor cursor, int offset) {
        // With offset 5 the id is column 5 and createTime is column 9; each NULL column gives a
        // null field.
        TeamTopic entity = new TeamTopic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgs
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TeamTopic entity, int offset) {
        // Refills the column fields of an existing TeamTopic in place and leaves user and team
        // untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgs(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }

    @Override
    protected Long updateKeyAfterInsert(TeamTopic entity, long rowId) {
        // The rowId passed in is the new row's ID value, so a topic inserted without an id gets
        // its key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TeamTopic entity) {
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
