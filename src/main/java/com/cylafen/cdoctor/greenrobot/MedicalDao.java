/*
 * Maps Medical objects to rows of the MEDICAL table for the greenrobot DAO base class, in the same
 * shape as the course DAO. createTable builds eleven columns, bindValues writes an entity into a
 * statement, and the two readEntity forms read it back from a cursor. A single column order, set
 * by the Properties ordinals, ties these steps together. The key is the entity's text id, and
 * attachEntity passes the session held by this DAO to each attached Medical.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MEDICAL.
*/
public class MedicalDao extends AbstractDao<Medical, String> {

    public static final String TABLENAME = "MEDICAL";

    /** Properties of entity Medical, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Each Property's ordinal is its position in CREATE TABLE, its parameter index minus one
         * in bindValues and its distance from offset in readEntity. pTime and illTime are
         * java.util.Date fields held in INTEGER columns.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property Suid = new Property(2, Long.class, "suid", false, "SUID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Info = new Property(4, String.class, "info", false, "INFO");
        public final static Property Contents = new Property(5, String.class, "contents", false, "CONTENTS");
        public final static Property LocalContents = new Property(6, String.class, "localContents", false, "LOCAL_CONTENTS");
        public final static Property PTime = new Property(7, java.util.Date.class, "pTime", false, "P_TIME");
        public final static Property IllTime = new Property(8, java.util.Date.class, "illTime", false, "ILL_TIME");
        public final static Property GroupId = new Property(9, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Flag = new Property(10, Integer.class, "flag", false, "FLAG");
    };

    /**
     * Session from the constructor, passed on to entities in attachEntity.
     */
    private DaoSession daoSession;

    public MedicalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a Medical must carry its id before insert, because
        // an unbound id is NULL and the insert fails. The two time columns hold epoch
        // milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'MEDICAL' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'UID' INTEGER ," + // 1: uid
                "'SUID' INTEGER ," + // 2: suid
                "'TITLE' TEXT ," + // 3: title
                "'INFO' TEXT ," + // 4: info
                "'CONTENTS' TEXT ," + // 5: contents
                "'LOCAL_CONTENTS' TEXT ," + // 6: localContents
                "'P_TIME' INTEGER ," + // 7: pTime
                "'ILL_TIME' INTEGER ," + // 8: illTime
                "'GROUP_ID' INTEGER ," + // 9: groupId
                "'FLAG' INTEGER);"); // 10: flag
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, execSQL throws when MEDICAL does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDICAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Medical entity) {
        // Clearing first makes each skipped null field bind as NULL rather than as whatever the
        // statement held from a previous entity.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
        Long suid = entity.getSuid();
        if (suid != null) {
            stmt.bindLong(3, suid);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
        String contents = entity.getContents();
        if (contents != null) {
            stmt.bindString(6, contents);
        }
        String localContents = entity.getLocalContents();
        if (localContents != null) {
            stmt.bindString(7, localContents);
        }
        java.util.Date pTime = entity.getPTime();
        if (pTime != null) {
            // Both dates bind as getTime() milliseconds. For example, a Date two seconds after the
            // epoch is stored as 2000 and read back as the same instant.
            stmt.bindLong(8, pTime.getTime());
        }
        java.util.Date illTime = entity.getIllTime();
        if (illTime != null) {
            stmt.bindLong(9, illTime.getTime());
        }
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(10, groupId);
        }
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(11, flag);
        }
    }

    @Override
    protected void attachEntity(Medical entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity and gives it this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of this entity's block at offset, and a NULL
        // reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Medical readEntity(Cursor cursor, int offset) {
        // Each value comes from offset + ordinal, so with offset 0 groupId is index 9 and flag is
        // index 10. The isNull checks keep missing numbers and dates null instead of 0 or the
        // epoch.
        Medical entity = new Medical( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // suid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // info
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contents
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localContents
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // pTime
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // illTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // groupId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // flag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Medical entity, int offset) {
        // Applies the same mapping as the constructor form to an existing instance, overwriting
        // every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSuid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContents(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalContents(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setIllTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setGroupId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setFlag(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }

    @Override
    protected String updateKeyAfterInsert(Medical entity, long rowId) {
        // The text id is the key, so the SQLite row id passed in is not used and nothing is
        // written back to the entity.
        return entity.getId();
    }

    @Override
    public String getKey(Medical entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base DAO change entities after loading, for example to set a key after
        // insert.
        return true;
    }

}
