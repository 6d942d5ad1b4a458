/*
 * Maps GroupComment objects to the GROUP_COMMENT table: it creates and drops the table, binds the
 * six columns to statement parameters 1 to 6 in Properties order, and rebuilds entities from a
 * cursor at a given offset. Dates and vote counts are converted between Java objects and INTEGER
 * columns in both directions. A null id is left for SQLite to assign and is then copied back after
 * insert. The entity's user field has no column here.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table GROUP_COMMENT.
*/
public class GroupCommentDao extends AbstractDao<GroupComment, Long> {

    public static final String TABLENAME = "GROUP_COMMENT";

    /** Properties of entity GroupComment, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Hospital = new Property(2, String.class, "hospital", false, "HOSPITAL");
        /**
         * Declared as Date but kept in an INTEGER column; bindValues and readEntity convert it
         * through epoch milliseconds.
         */
        public final static Property Ctime = new Property(3, java.util.Date.class, "ctime", false, "CTIME");
        public final static Property VotePositive = new Property(4, Integer.class, "votePositive", false, "VOTE_POSITIVE");
        public final static Property VoteNegative = new Property(5, Integer.class, "voteNegative", false, "VOTE_NEGATIVE");
    };

    public GroupCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The CTIME and vote columns are INTEGER, matching the long values bound for them.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_COMMENT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT' TEXT ," + // 1: content
                "'HOSPITAL' TEXT ," + // 2: hospital
                "'CTIME' INTEGER ," + // 3: ctime
                "'VOTE_POSITIVE' INTEGER ," + // 4: votePositive
                "'VOTE_NEGATIVE' INTEGER);"); // 5: voteNegative
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_COMMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupComment entity) {
        // The statement may be reused, so earlier bindings are cleared; any null field skipped
        // below then binds as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(3, hospital);
        }
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // Stores the Date as epoch milliseconds; for example, a Date of 1000 ms binds 1000.
            stmt.bindLong(4, ctime.getTime());
        }
        Integer votePositive = entity.getVotePositive();
        if (votePositive != null) {
            // Integer counts are widened to long for binding, and readEntity narrows them back
            // with getInt.
            stmt.bindLong(5, votePositive);
        }
        Integer voteNegative = entity.getVoteNegative();
        if (voteNegative != null) {
            stmt.bindLong(6, voteNegative);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupComment readEntity(Cursor cursor, int offset) {
        GroupComment entity = new GroupComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hospital
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // ctime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // votePositive
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // voteNegative
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupComment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHospital(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setVotePositive(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setVoteNegative(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }

    @Override
    protected Long updateKeyAfterInsert(GroupComment entity, long rowId) {
        // The row id SQLite assigned when id was null, for example 12, is set on the entity and
        // returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupComment entity) {
        // A null entity gives a null key instead of throwing.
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
