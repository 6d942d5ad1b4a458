/*
 * Maps UserAuthentication objects to rows of the USER_AUTHENTICATION SQLite table through
 * greenDAO's AbstractDao. Each field's ordinal in Properties is used in four places, which must
 * change together: its column position in createTable, its bind index minus one in bindValues, and
 * its cursor offset in both readEntity methods. The UID column is the key, and readKey, getKey and
 * updateKeyAfterInsert all work on it. If uid is null on insert, SQLite picks the row id and it is
 * copied back into the entity. Every other column may hold NULL, which is read back as a null
 * field.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_AUTHENTICATION.
*/
public class UserAuthenticationDao extends AbstractDao<UserAuthentication, Long> {

    public static final String TABLENAME = "USER_AUTHENTICATION";

    /** Properties of entity UserAuthentication, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks uid as the primary key; ordinals 0 to 7 below follow
         * the column order in createTable.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Status = new Property(1, Integer.class, "status", false, "STATUS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Hospital = new Property(3, String.class, "hospital", false, "HOSPITAL");
        public final static Property Officer = new Property(4, String.class, "officer", false, "OFFICER");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property CertificateNum = new Property(6, String.class, "certificateNum", false, "CERTIFICATE_NUM");
        public final static Property Imgs = new Property(7, String.class, "imgs", false, "IMGS");
    };

    public UserAuthenticationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, the statement does nothing when the table already exists instead of
     * failing. UID is INTEGER PRIMARY KEY, which in SQLite makes it the row id, so inserting NULL
     * there yields a fresh id.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_AUTHENTICATION' (" + //
                "'UID' INTEGER PRIMARY KEY ," + // 0: uid
                "'STATUS' INTEGER ," + // 1: status
                "'NAME' TEXT ," + // 2: name
                "'HOSPITAL' TEXT ," + // 3: hospital
                "'OFFICER' TEXT ," + // 4: officer
                "'TITLE' TEXT ," + // 5: title
                "'CERTIFICATE_NUM' TEXT ," + // 6: certificateNum
                "'IMGS' TEXT);"); // 7: imgs
    }

    /**
     * With ifExists false, dropping a table that is not there makes execSQL throw an SQLException.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_AUTHENTICATION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserAuthentication entity) {
        // The compiled statement can be reused for many entities. Clearing first makes any null
        // field skipped below go in as NULL rather than keep the value bound for the previous
        // entity.
        stmt.clearBindings();
        Long uid = entity.getUid();
        if (uid != null) {
            // Bind positions are 1-based, so column ordinal n binds at n + 1. A null uid is left
            // unbound and SQLite assigns the key.
            stmt.bindLong(1, uid);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status widens to long for the INTEGER column and is read back with
            // getInt.
            stmt.bindLong(2, status);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(4, hospital);
        }
        String officer = entity.getOfficer();
        if (officer != null) {
            stmt.bindString(5, officer);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        String certificateNum = entity.getCertificateNum();
        if (certificateNum != null) {
            stmt.bindString(7, certificateNum);
        }
        String imgs = entity.getImgs();
        if (imgs != null) {
            stmt.bindString(8, imgs);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAuthentication readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL column becomes a null field rather
        // than going through getLong, getInt or getString. With offset 3, uid comes from column 3
        // and imgs from column 10.
        UserAuthentication entity = new UserAuthentication( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hospital
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // officer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // certificateNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // imgs
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAuthentication entity, int offset) {
        // Refills an existing object in place using the same column layout as the constructor
        // form. It overwrites every field, setting null where the column is NULL.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHospital(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOfficer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCertificateNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImgs(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected Long updateKeyAfterInsert(UserAuthentication entity, long rowId) {
        // rowId is the row id SQLite gave the new row, and UID aliases it. For example, an entity
        // inserted with a null uid that lands as row 12 leaves here with uid 12.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAuthentication entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Constant true: AbstractDao treats these objects as mutable, so it may write keys back
        // into them after insert.
        return true;
    }

}
