/*
 * Maps TopicReply objects to the five-column TOPIC_REPLY table via AbstractDao. Every column is
 * nullable, and each field is bound only when non-null and read back as null from a NULL column,
 * so null survives a round trip for each of them, including the two vote counts. Column positions
 * 0 to 4 are shared by Properties, createTable, the 1-based indexes in bindValues and the offsets
 * in both readEntity overloads.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TOPIC_REPLY.
*/
public class TopicReplyDao extends AbstractDao<TopicReply, Long> {

    public static final String TABLENAME = "TOPIC_REPLY";

    /** Properties of entity TopicReply, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Ptime = new Property(2, java.util.Date.class, "ptime", false, "PTIME");
        public final static Property VotePositive = new Property(3, Integer.class, "votePositive", false, "VOTE_POSITIVE");
        public final static Property VoteNegative = new Property(4, Integer.class, "voteNegative", false, "VOTE_NEGATIVE");
    };

    public TopicReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VOTE_POSITIVE and VOTE_NEGATIVE have no default, so a reply inserted with null counts
        // keeps NULL there instead of 0.
        db.execSQL("CREATE TABLE " + constraint + "'TOPIC_REPLY' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT' TEXT ," + // 1: content
                "'PTIME' INTEGER ," + // 2: ptime
                "'VOTE_POSITIVE' INTEGER ," + // 3: votePositive
                "'VOTE_NEGATIVE' INTEGER);"); // 4: voteNegative
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOPIC_REPLY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TopicReply entity) {
        // Clearing first turns each field skipped below into SQL NULL instead of a value from an
        // earlier entity.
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
            stmt.bindLong(3, ptime.getTime());
        }
        Integer votePositive = entity.getVotePositive();
        if (votePositive != null) {
            // The Integer is widened to long for binding; a count of 3 is stored as INTEGER 3.
            stmt.bindLong(4, votePositive);
        }
        Integer voteNegative = entity.getVoteNegative();
        if (voteNegative != null) {
            stmt.bindLong(5, voteNegative);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ID sits at the first of this entity's columns; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TopicReply readEntity(Cursor cursor, int offset) {
        // Vote counts are read with getInt and boxed, so a NULL column gives null, not 0.
        TopicReply entity = new TopicReply( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // ptime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // votePositive
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // voteNegative
        );
        return entity;
    }

    /**
     * Overwrites the five persisted fields of an existing reply, including setting them to null,
     * with the same reads as the constructor overload; user is untouched.
     */
    @Override
    public void readEntity(Cursor cursor, TopicReply entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPtime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setVotePositive(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setVoteNegative(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }

    @Override
    protected Long updateKeyAfterInsert(TopicReply entity, long rowId) {
        // Copies the row id SQLite assigned back into the reply so getId() and getKey() return it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TopicReply entity) {
        // Null both for a null argument and for a reply never inserted.
        if(entity != null) {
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
