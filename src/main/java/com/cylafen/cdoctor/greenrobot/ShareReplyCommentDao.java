/*
 * Maps ShareReplyComment objects to the SHARE_REPLY_COMMENT table for the greenDAO AbstractDao
 * base class, keyed by a nullable Long id. createTable and dropTable run the schema statements.
 * bindValues turns six fields into parameters 1 to 6, and readKey and the readEntity overloads
 * read cursor columns offset through offset + 5 back into fields. updateKeyAfterInsert stores a
 * new row id in the entity. Parameter index, cursor column and Properties ordinal stay one apart
 * for every field, so a column inserted in the middle shifts all later indexes in each method.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SHARE_REPLY_COMMENT.
*/
public class ShareReplyCommentDao extends AbstractDao<ShareReplyComment, Long> {

    public static final String TABLENAME = "SHARE_REPLY_COMMENT";

    /** Properties of entity ShareReplyComment, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key; each ordinal equals its cursor column
         * and is one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property ParentContent = new Property(2, String.class, "parentContent", false, "PARENT_CONTENT");
        public final static Property ParentPortrait = new Property(3, String.class, "parentPortrait", false, "PARENT_PORTRAIT");
        public final static Property ParentUsername = new Property(4, String.class, "parentUsername", false, "PARENT_USERNAME");
        /**
         * A Date property stored in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property Ptime = new Property(5, java.util.Date.class, "ptime", false, "PTIME");
    };

    public ShareReplyCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is the SQLite rowid, so a comment inserted with a null id
        // receives one.
        db.execSQL("CREATE TABLE " + constraint + "'SHARE_REPLY_COMMENT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTENT' TEXT ," + // 1: content
                "'PARENT_CONTENT' TEXT ," + // 2: parentContent
                "'PARENT_PORTRAIT' TEXT ," + // 3: parentPortrait
                "'PARENT_USERNAME' TEXT ," + // 4: parentUsername
                "'PTIME' INTEGER);"); // 5: ptime
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHARE_REPLY_COMMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShareReplyComment entity) {
        // Clearing first leaves every parameter NULL, so any of the five nullable fields skipped
        // below is stored as NULL instead of an earlier entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        String parentContent = entity.getParentContent();
        if (parentContent != null) {
            stmt.bindString(3, parentContent);
        }
        String parentPortrait = entity.getParentPortrait();
        if (parentPortrait != null) {
            stmt.bindString(4, parentPortrait);
        }
        String parentUsername = entity.getParentUsername();
        if (parentUsername != null) {
            stmt.bindString(5, parentUsername);
        }
        java.util.Date ptime = entity.getPtime();
        if (ptime != null) {
            // Example: a ptime 5 seconds after the epoch is bound as 5000 and read back as new
            // Date(5000).
            stmt.bindLong(6, ptime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShareReplyComment readEntity(Cursor cursor, int offset) {
        // Builds a new object from six consecutive columns starting at offset; with offset 0,
        // PARENT_USERNAME is cursor column 4, matching bind index 5. NULL columns give null
        // fields.
        ShareReplyComment entity = new ShareReplyComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentContent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentPortrait
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentUsername
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // ptime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShareReplyComment entity, int offset) {
        // Overwrites all six stored fields of an existing object in place and leaves its user
        // field as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentPortrait(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPtime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }

    @Override
    protected Long updateKeyAfterInsert(ShareReplyComment entity, long rowId) {
        // Copies the rowid SQLite chose into the entity so later updates and deletes find this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShareReplyComment entity) {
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
