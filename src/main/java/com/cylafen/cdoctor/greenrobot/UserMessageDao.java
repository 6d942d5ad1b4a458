/*
 * Maps UserMessage to the USER_MESSAGE SQLite table through greenDAO's AbstractDao. The columns
 * run ID, TITLE, CONTENT, ACTION, PARAMS, IMG_URL, CREATE_TIME, FROM_UID. That order is shared by
 * the Properties ordinals, createTable, the bind positions in bindValues and the cursor offsets in
 * both readEntity methods. CREATE_TIME holds a Date as epoch milliseconds. FROM_UID is NOT NULL
 * and mirrors a primitive long, so unlike every other column it is always bound and read without a
 * null check.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_MESSAGE.
*/
public class UserMessageDao extends AbstractDao<UserMessage, Long> {

    public static final String TABLENAME = "USER_MESSAGE";

    /** Properties of entity UserMessage, for QueryBuilder and column names. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Action = new Property(3, String.class, "action", false, "ACTION");
        public final static Property Params = new Property(4, String.class, "params", false, "PARAMS");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property CreateTime = new Property(6, java.util.Date.class, "createTime", false, "CREATE_TIME");
        /**
         * long.class rather than Long.class marks a field that cannot be null.
         */
        public final static Property FromUid = new Property(7, long.class, "fromUid", false, "FROM_UID");
    };

    public UserMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only FROM_UID carries NOT NULL. ID is INTEGER PRIMARY KEY, so it takes SQLite's row id
        // when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_MESSAGE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT ," + // 1: title
                "'CONTENT' TEXT ," + // 2: content
                "'ACTION' TEXT ," + // 3: action
                "'PARAMS' TEXT ," + // 4: params
                "'IMG_URL' TEXT ," + // 5: imgUrl
                "'CREATE_TIME' INTEGER ," + // 6: createTime
                "'FROM_UID' INTEGER NOT NULL);"); // 7: fromUid
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserMessage entity) {
        // The statement is reused, so bindings left from the previous message are cleared before
        // the null fields below are skipped.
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
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(4, action);
        }
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(5, params);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates go in as milliseconds since the epoch, taken from getTime.
            stmt.bindLong(7, createTime.getTime());
        }
        // No null test is needed: fromUid is a primitive and always has a value (0 if never set),
        // which satisfies NOT NULL.
        stmt.bindLong(8, entity.getFromUid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserMessage readEntity(Cursor cursor, int offset) {
        // Offsets are relative to the entity's first column; for example, with offset 2, FROM_UID
        // is read at column 9. That read skips isNull because the column cannot hold NULL.
        UserMessage entity = new UserMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // action
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // params
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createTime
            cursor.getLong(offset + 7) // fromUid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParams(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A non-null CREATE_TIME becomes a new Date with the same milliseconds; NULL stays null.
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setFromUid(cursor.getLong(offset + 7));
     }

    @Override
    protected Long updateKeyAfterInsert(UserMessage entity, long rowId) {
        // Assigns the row id of the inserted row as the message id; for example, row 30 gives id
        // 30.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserMessage entity) {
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
