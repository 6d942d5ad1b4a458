/*
 * Maps ReplyVote objects to the REPLY_VOTE table for the greenDAO AbstractDao base class, keyed by
 * a nullable Long id. createTable and dropTable run the schema statements, and the base class
 * drives the rest. bindValues turns the five fields into statement parameters, the readEntity
 * overloads and readKey turn cursor columns back into fields, and updateKeyAfterInsert records the
 * new row id. Dates travel as long milliseconds and the Integer flag as a long, so every column is
 * declared INTEGER.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table REPLY_VOTE.
*/
public class ReplyVoteDao extends AbstractDao<ReplyVote, Long> {

    public static final String TABLENAME = "REPLY_VOTE";

    /** Properties of entity ReplyVote, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ReplyId = new Property(1, Long.class, "replyId", false, "REPLY_ID");
        public final static Property Uid = new Property(2, Long.class, "uid", false, "UID");
        /**
         * Typed as Date in the entity but stored in an INTEGER column, because bindValues writes
         * Date.getTime(), the milliseconds since the epoch.
         */
        public final static Property Ptime = new Property(3, java.util.Date.class, "ptime", false, "PTIME");
        public final static Property Flag = new Property(4, Integer.class, "flag", false, "FLAG");
    };

    public ReplyVoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is the SQLite rowid, so a vote inserted with a null id gets
        // one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'REPLY_VOTE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'REPLY_ID' INTEGER ," + // 1: replyId
                "'UID' INTEGER ," + // 2: uid
                "'PTIME' INTEGER ," + // 3: ptime
                "'FLAG' INTEGER);"); // 4: flag
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REPLY_VOTE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ReplyVote entity) {
        // Clearing first sets every parameter to NULL, so each null field skipped below ends up as
        // NULL in the row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindLong(2, replyId);
        }
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(3, uid);
        }
        java.util.Date ptime = entity.getPtime();
        if (ptime != null) {
            // Example: a ptime one second after the epoch is stored as 1000, and readEntity
            // rebuilds it with new Date(1000); only the instant in milliseconds is kept.
            stmt.bindLong(4, ptime.getTime());
        }
        Integer flag = entity.getFlag();
        if (flag != null) {
            // The Integer flag is widened to long for binding; both readers take it back with
            // getInt.
            stmt.bindLong(5, flag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReplyVote readEntity(Cursor cursor, int offset) {
        ReplyVote entity = new ReplyVote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // replyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // ptime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // flag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReplyVote entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReplyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setFlag(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }

    @Override
    protected Long updateKeyAfterInsert(ReplyVote entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity so later updates and deletes find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReplyVote entity) {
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
