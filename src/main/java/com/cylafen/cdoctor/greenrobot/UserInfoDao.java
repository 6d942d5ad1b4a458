/*
 * Maps UserInfo to the USER_INFO SQLite table through greenDAO's AbstractDao, with the columns ID,
 * UNAME, PORTRAIT, SEX, PHONE and BIRTHDAY in that order. Four places all follow this order: the
 * ordinals in Properties, the column list in createTable, the 1-based bind positions in bindValues
 * and the cursor offsets in readEntity. Birthday is the one converted field: a Date is written as
 * its epoch milliseconds and rebuilt from them on read. Every column accepts NULL, which
 * round-trips as a null field. A null id on insert is filled from the new row id.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_INFO.
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /** Properties of entity UserInfo, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Ordinal n is column n in createTable and is read at cursor index offset + n in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uname = new Property(1, String.class, "uname", false, "UNAME");
        public final static Property Portrait = new Property(2, String.class, "portrait", false, "PORTRAIT");
        public final static Property Sex = new Property(3, Integer.class, "sex", false, "SEX");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Birthday = new Property(5, java.util.Date.class, "birthday", false, "BIRTHDAY");
    };

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BIRTHDAY is INTEGER because the date is kept as milliseconds since the epoch.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'UNAME' TEXT ," + // 1: uname
                "'PORTRAIT' TEXT ," + // 2: portrait
                "'SEX' INTEGER ," + // 3: sex
                "'PHONE' TEXT ," + // 4: phone
                "'BIRTHDAY' INTEGER);"); // 5: birthday
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clears earlier bindings of the reused statement, so a field skipped as null is written
        // as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(2, uname);
        }
        String portrait = entity.getPortrait();
        if (portrait != null) {
            stmt.bindString(3, portrait);
        }
        Integer sex = entity.getSex();
        if (sex != null) {
            // sex is an Integer bound as a long. A null sex leaves SQL NULL, which stays distinct
            // from every number, 0 included.
            stmt.bindLong(4, sex);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            // getTime gives milliseconds since the epoch; for example, a Date 1000 ms after the
            // epoch is stored as 1000.
            stmt.bindLong(6, birthday.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns are read from 0 to 5. A nonzero offset lets the same code read
        // this entity out of a wider row; for example, offset 4 reads BIRTHDAY at column 9.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // portrait
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // birthday
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortrait(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Rebuilds the Date from the stored milliseconds, so a birthday keeps its exact instant,
        // including the time of day.
        entity.setBirthday(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }

    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Writes the SQLite row id back. For example, a UserInfo inserted with id null that
        // becomes row 7 now has id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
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
