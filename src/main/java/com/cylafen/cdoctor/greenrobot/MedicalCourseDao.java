/*
 * Maps MedicalCourse objects to rows of the MEDICAL_COURSE SQLite table for the greenrobot DAO
 * base class. createTable and dropTable manage the schema. On write the base class calls
 * bindValues to fill a statement from an entity, and on read it calls readKey and readEntity to
 * turn cursor columns back into objects. All of these share one column order, fixed by the
 * ordinals in Properties: ordinal i is SQL parameter i + 1 and cursor column offset + i. The key
 * is the entity's own text id, and attachEntity hands each attached entity the session.
 */
package com.cylafen.cdoctor.greenrobot;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MEDICAL_COURSE.
*/
public class MedicalCourseDao extends AbstractDao<MedicalCourse, String> {

    public static final String TABLENAME = "MEDICAL_COURSE";

    /** Properties of entity MedicalCourse, for QueryBuilder and column names. */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must match the column's position in createTable, its bind index minus one
         * and its cursor offset, so reordering one place alone misreads every later column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property TypeId = new Property(2, Long.class, "typeId", false, "TYPE_ID");
        public final static Property Ctime = new Property(3, java.util.Date.class, "ctime", false, "CTIME");
        public final static Property Contents = new Property(4, String.class, "contents", false, "CONTENTS");
        public final static Property LocalContents = new Property(5, String.class, "localContents", false, "LOCAL_CONTENTS");
        public final static Property Info = new Property(6, String.class, "info", false, "INFO");
        public final static Property Hospital = new Property(7, String.class, "hospital", false, "HOSPITAL");
        public final static Property OfficeId = new Property(8, Long.class, "officeId", false, "OFFICE_ID");
        public final static Property HospitalId = new Property(9, Long.class, "hospitalId", false, "HOSPITAL_ID");
        public final static Property Doctor = new Property(10, String.class, "doctor", false, "DOCTOR");
        public final static Property Flag = new Property(11, Integer.class, "flag", false, "FLAG");
    };

    /**
     * Session passed to the constructor, kept so that attachEntity can give it to each entity.
     */
    private DaoSession daoSession;

    public MedicalCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * With ifNotExists false, an existing table makes execSQL throw. ID is TEXT PRIMARY KEY NOT
     * NULL, so SQLite rejects a row whose id was left unbound, and CTIME holds epoch milliseconds
     * as an INTEGER.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEDICAL_COURSE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MID' TEXT ," + // 1: mid
                "'TYPE_ID' INTEGER ," + // 2: typeId
                "'CTIME' INTEGER ," + // 3: ctime
                "'CONTENTS' TEXT ," + // 4: contents
                "'LOCAL_CONTENTS' TEXT ," + // 5: localContents
                "'INFO' TEXT ," + // 6: info
                "'HOSPITAL' TEXT ," + // 7: hospital
                "'OFFICE_ID' INTEGER ," + // 8: officeId
                "'HOSPITAL_ID' INTEGER ," + // 9: hospitalId
                "'DOCTOR' TEXT ," + // 10: doctor
                "'FLAG' INTEGER);"); // 11: flag
    }

    /**
     * Without ifExists, dropping a table that is not there makes execSQL throw.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDICAL_COURSE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MedicalCourse entity) {
        // Resets every parameter to NULL first, so a null field skipped below stays NULL instead
        // of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(3, typeId);
        }
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // Dates are stored as milliseconds since the epoch: a Date 1.5 seconds after the epoch
            // binds 1500, and readEntity turns that number back into a Date.
            stmt.bindLong(4, ctime.getTime());
        }
        String contents = entity.getContents();
        if (contents != null) {
            stmt.bindString(5, contents);
        }
        String localContents = entity.getLocalContents();
        if (localContents != null) {
            stmt.bindString(6, localContents);
        }
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(7, info);
        }
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(8, hospital);
        }
        Long officeId = entity.getOfficeId();
        if (officeId != null) {
            stmt.bindLong(9, officeId);
        }
        Long hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindLong(10, hospitalId);
        }
        String doctor = entity.getDoctor();
        if (doctor != null) {
            stmt.bindString(11, doctor);
        }
        Integer flag = entity.getFlag();
        if (flag != null) {
            // The Integer flag is widened to a long for binding and is read back with getInt.
            stmt.bindLong(12, flag);
        }
    }

    @Override
    protected void attachEntity(MedicalCourse entity) {
        // The base class attaches the entity first, and then the entity receives the session
        // stored in this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and the key is column 0
        // relative to it. A NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MedicalCourse readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i, so with offset 3 the flag comes from index 14. The
        // isNull checks turn missing numbers and dates into null rather than 0 or the epoch.
        MedicalCourse entity = new MedicalCourse( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // typeId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // ctime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contents
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localContents
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // info
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hospital
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // officeId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // hospitalId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // doctor
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // flag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicalCourse entity, int offset) {
        // Refills an existing object from the same columns and offsets as the constructor form,
        // overwriting every field, including fields read as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setContents(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalContents(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHospital(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOfficeId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setHospitalId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDoctor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFlag(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }

    @Override
    protected String updateKeyAfterInsert(MedicalCourse entity, long rowId) {
        // The key is the text id that the entity already carries, so SQLite's row id is ignored
        // and the entity is left unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(MedicalCourse entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base DAO that these entities can be changed after loading, for
        // example to have a key set after insert.
        return true;
    }

}
