/*
 * Maps TopicCollection objects to the TOPIC_COLLECTION SQLite table for greenDAO's AbstractDao,
 * which calls these hooks during inserts, updates and loads. Column positions 0 to 2 are shared by
 * the Properties ordinals, createTable, the 1-based bind indexes in bindValues and the offset
 * arithmetic in both readEntity overloads, so adding or moving a column means changing all of them
 * together. ctime is written as Date.getTime() milliseconds and read back through new Date(long).
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TOPIC_COLLECTION.
*/
public class TopicCollectionDao extends AbstractDao<TopicCollection, Long> {

    public static final String TABLENAME = "TOPIC_COLLECTION";

    /** Properties of entity TopicCollection, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property TopicId = new Property(1, long.class, "topicId", false, "TOPIC_ID");
        public final static Property Ctime = new Property(2, java.util.Date.class, "ctime", false, "CTIME");
    };

    public TopicCollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when the table already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TOPIC_COLLECTION' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TOPIC_ID' INTEGER NOT NULL ," + // 1: topicId
                "'CTIME' INTEGER);"); // 2: ctime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOPIC_COLLECTION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TopicCollection entity) {
        // Clearing first leaves each parameter NULL unless bound below, so a null id or ctime is
        // stored as NULL rather than as a value left from an earlier use of the statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves ID as NULL, which lets SQLite assign the next row id for this
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, id);
        }
        // Bound without a check because topicId is primitive and TOPIC_ID is NOT NULL.
        stmt.bindLong(2, entity.getTopicId());
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindLong(3, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of them; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TopicCollection readEntity(Cursor cursor, int offset) {
        // A stored CTIME of 1500 becomes a Date 1500 ms after the epoch; NULL gives null.
        TopicCollection entity = new TopicCollection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // topicId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // ctime
        );
        return entity;
    }

    /**
     * Refills an existing object in place with the same column reads as the constructor overload
     * above, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, TopicCollection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicId(cursor.getLong(offset + 1));
        entity.setCtime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }

    @Override
    protected Long updateKeyAfterInsert(TopicCollection entity, long rowId) {
        // Copies the SQLite row id into the entity after insert; inserting with id null into a
        // table whose largest ID is 7 normally yields rowId 8, and getId() then returns 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TopicCollection entity) {
        // A null entity and a not-yet-inserted entity both yield a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that entity objects may be modified, so it can write keys back into
        // them after insert.
        return true;
    }

}
