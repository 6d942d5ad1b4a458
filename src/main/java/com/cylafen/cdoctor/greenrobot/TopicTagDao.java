/*
 * Maps TopicTag objects to the TOPIC_TAG table through AbstractDao, storing id and topicId as
 * INTEGER and tagId as TEXT. All three columns are nullable: bindValues skips null fields and both
 * readEntity overloads return null for NULL columns. Column positions 0 to 2 are shared by
 * Properties, createTable, bindValues (as parameters 1 to 3) and the readers.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TOPIC_TAG.
*/
public class TopicTagDao extends AbstractDao<TopicTag, Long> {

    public static final String TABLENAME = "TOPIC_TAG";

    /** Properties of entity TopicTag, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TopicId = new Property(1, Long.class, "topicId", false, "TOPIC_ID");
        public final static Property TagId = new Property(2, String.class, "tagId", false, "TAG_ID");
    };

    public TopicTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No UNIQUE constraint covers TOPIC_ID and TAG_ID, so the same pair can be inserted more
        // than once.
        db.execSQL("CREATE TABLE " + constraint + "'TOPIC_TAG' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TOPIC_ID' INTEGER ," + // 1: topicId
                "'TAG_ID' TEXT);"); // 2: tagId
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOPIC_TAG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TopicTag entity) {
        // Clearing first makes each skipped null field NULL instead of a value from an earlier
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves ID NULL so SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
        Long topicId = entity.getTopicId();
        if (topicId != null) {
            // A null topicId is stored as NULL, not 0.
            stmt.bindLong(2, topicId);
        }
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TopicTag readEntity(Cursor cursor, int offset) {
        // Builds a new tag from the three columns starting at offset; a row (4, NULL, "a") yields
        // id 4, topicId null and tagId "a".
        TopicTag entity = new TopicTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // topicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tagId
        );
        return entity;
    }

    /**
     * Overwrites all three fields of an existing tag, including with null, using the same reads as
     * the constructor overload.
     */
    @Override
    public void readEntity(Cursor cursor, TopicTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected Long updateKeyAfterInsert(TopicTag entity, long rowId) {
        // Writes the SQLite row id back into the tag so getId() returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TopicTag entity) {
        if(entity != null) {
            // Null both for a null argument and for a tag never inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that entity objects may be modified, so it can set their keys after
        // insert.
        return true;
    }

}
