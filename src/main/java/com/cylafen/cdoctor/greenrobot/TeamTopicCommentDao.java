/*
 * Maps TeamTopicComment objects to TEAM_TOPIC_COMMENT rows for greenDAO's AbstractDao. Properties,
 * CREATE TABLE, bindValues and both readEntity methods use the column order id, content, ptime.
 * Null fields become SQL NULL, and ptime is stored as epoch milliseconds. The row id SQLite
 * assigns on insert is written back as the comment's id, and the entity's UserInfo link is not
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
 * DAO for table TEAM_TOPIC_COMMENT.
*/
public class TeamTopicCommentDao extends AbstractDao<TeamTopicComment, Long> {

    public static final String TABLENAME = "TEAM_TOPIC_COMMENT";

    /** Properties of entity TeamTopicComment, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Index 2 must match the third column in createTable, bind index 3 and cursor offset plus
         * 2.
         */
        public final static Property Ptime = new Property(2, java.util.Date.class, "ptime", false, "PTIME");
    };

    public TeamTopicCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is the row id, so an insert with a null id gets one from
        // SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'TEAM_TOPIC_COMMENT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT' TEXT ," + // 1: content
                "'PTIME' INTEGER);"); // 2: ptime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEAM_TOPIC_COMMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TeamTopicComment entity) {
        // Clearing before binding makes a skipped null field insert as NULL instead of as the last
        // comment's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        java.util.Date ptime = entity.getPtime();
        if (ptime != null) {
            // A ptime whose getTime() is 1000 is stored as 1000, and readEntity rebuilds it as new
            // Date(1000).
            stmt.bindLong(3, ptime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TeamTopicComment readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 0 the three fields
        // come from columns 0, 1 and 2.
        TeamTopicComment entity = new TeamTopicComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // ptime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TeamTopicComment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPtime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }

    @Override
    protected Long updateKeyAfterInsert(TeamTopicComment entity, long rowId) {
        // The assigned row id is the ID column value, so it becomes the entity's key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TeamTopicComment entity) {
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
