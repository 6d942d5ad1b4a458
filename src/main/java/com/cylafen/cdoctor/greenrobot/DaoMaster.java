/*
 * Ties one SQLite database to a greenDAO schema of version 3. The static helpers create or drop
 * the table of each listed entity DAO, and the open helpers call them from SQLiteOpenHelper's
 * create and upgrade callbacks. An instance registers every DAO class so that sessions can be
 * built from it. The usual flow is: an OpenHelper subclass opens the database and makes the tables
 * on first use, that database is passed to the DaoMaster constructor, and newSession hands the
 * database and the shared DAO config map to a DaoSession. The create list, the drop list and the
 * constructor's registrations should name the same DAOs, or a registered DAO could target a table
 * that was never made.
 */
package com.cylafen.cdoctor.greenrobot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster. Raising it makes Android call
     * onUpgrade on any database stored at a lower version, and with DevOpenHelper going from 3 to
     * 4 wipes every table.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false here because a brand-new database holds no tables yet.
        CourseTypeDao.createTable(db, ifNotExists);
        MedicalDao.createTable(db, ifNotExists);
        MedicalAlertDao.createTable(db, ifNotExists);
        MedicalCourseDao.createTable(db, ifNotExists);
        MedicalCourseTagDao.createTable(db, ifNotExists);
        MedicalTagDao.createTable(db, ifNotExists);
        OfficeDao.createTable(db, ifNotExists);
        SubAccountDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        TopicDao.createTable(db, ifNotExists);
        TopicReplyDao.createTable(db, ifNotExists);
        TopicTagDao.createTable(db, ifNotExists);
        TopicCollectionDao.createTable(db, ifNotExists);
        TopicCommentDao.createTable(db, ifNotExists);
        ReplyVoteDao.createTable(db, ifNotExists);
        HospitalDao.createTable(db, ifNotExists);
        ShareRecordDao.createTable(db, ifNotExists);
        ShareReplyDao.createTable(db, ifNotExists);
        AreaDao.createTable(db, ifNotExists);
        ShareReplyCommentDao.createTable(db, ifNotExists);
        ShareCollectionDao.createTable(db, ifNotExists);
        UserAuthenticationDao.createTable(db, ifNotExists);
        OfficialGroupDao.createTable(db, ifNotExists);
        OfficialAccountDao.createTable(db, ifNotExists);
        GroupCommentDao.createTable(db, ifNotExists);
        UserGroupDao.createTable(db, ifNotExists);
        UserMessageDao.createTable(db, ifNotExists);
        AdvertiseDao.createTable(db, ifNotExists);
        TeamDao.createTable(db, ifNotExists);
        TeamTopicDao.createTable(db, ifNotExists);
        TeamTopicCommentDao.createTable(db, ifNotExists);
        UserTeamDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // DevOpenHelper passes true so that a table missing from an older schema does not stop the
        // remaining drops.
        CourseTypeDao.dropTable(db, ifExists);
        MedicalDao.dropTable(db, ifExists);
        MedicalAlertDao.dropTable(db, ifExists);
        MedicalCourseDao.dropTable(db, ifExists);
        MedicalCourseTagDao.dropTable(db, ifExists);
        MedicalTagDao.dropTable(db, ifExists);
        OfficeDao.dropTable(db, ifExists);
        SubAccountDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        TopicDao.dropTable(db, ifExists);
        TopicReplyDao.dropTable(db, ifExists);
        TopicTagDao.dropTable(db, ifExists);
        TopicCollectionDao.dropTable(db, ifExists);
        TopicCommentDao.dropTable(db, ifExists);
        ReplyVoteDao.dropTable(db, ifExists);
        HospitalDao.dropTable(db, ifExists);
        ShareRecordDao.dropTable(db, ifExists);
        ShareReplyDao.dropTable(db, ifExists);
        AreaDao.dropTable(db, ifExists);
        ShareReplyCommentDao.dropTable(db, ifExists);
        ShareCollectionDao.dropTable(db, ifExists);
        UserAuthenticationDao.dropTable(db, ifExists);
        OfficialGroupDao.dropTable(db, ifExists);
        OfficialAccountDao.dropTable(db, ifExists);
        GroupCommentDao.dropTable(db, ifExists);
        UserGroupDao.dropTable(db, ifExists);
        UserMessageDao.dropTable(db, ifExists);
        AdvertiseDao.dropTable(db, ifExists);
        TeamDao.dropTable(db, ifExists);
        TeamTopicDao.dropTable(db, ifExists);
        TeamTopicCommentDao.dropTable(db, ifExists);
        UserTeamDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper's onUpgrade is not implemented here, so each subclass
     * must choose its own upgrade policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The version is fixed to SCHEMA_VERSION, so callers cannot open the database at any
            // other version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls this only when the database has no stored version, meaning on
            // first open.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Keeps no data at all: every table is dropped and then rebuilt through onCreate. For
         * example, a database at version 2 opened by this build ends up with empty version-3
         * tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * The database is kept by the base class, and each registerDaoClass call adds that DAO's
     * config to daoConfigMap. Every session made by newSession shares that map and that database.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CourseTypeDao.class);
        registerDaoClass(MedicalDao.class);
        registerDaoClass(MedicalAlertDao.class);
        registerDaoClass(MedicalCourseDao.class);
        registerDaoClass(MedicalCourseTagDao.class);
        registerDaoClass(MedicalTagDao.class);
        registerDaoClass(OfficeDao.class);
        registerDaoClass(SubAccountDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(TopicDao.class);
        registerDaoClass(TopicReplyDao.class);
        registerDaoClass(TopicTagDao.class);
        registerDaoClass(TopicCollectionDao.class);
        registerDaoClass(TopicCommentDao.class);
        registerDaoClass(ReplyVoteDao.class);
        registerDaoClass(HospitalDao.class);
        registerDaoClass(ShareRecordDao.class);
        registerDaoClass(ShareReplyDao.class);
        registerDaoClass(AreaDao.class);
        registerDaoClass(ShareReplyCommentDao.class);
        registerDaoClass(ShareCollectionDao.class);
        registerDaoClass(UserAuthenticationDao.class);
        registerDaoClass(OfficialGroupDao.class);
        registerDaoClass(OfficialAccountDao.class);
        registerDaoClass(GroupCommentDao.class);
        registerDaoClass(UserGroupDao.class);
        registerDaoClass(UserMessageDao.class);
        registerDaoClass(AdvertiseDao.class);
        registerDaoClass(TeamDao.class);
        registerDaoClass(TeamTopicDao.class);
        registerDaoClass(TeamTopicCommentDao.class);
        registerDaoClass(UserTeamDao.class);
    }
    
    /**
     * Defaults to the Session identity scope, under which entities loaded through one session are
     * cached by key, so reading the same row twice gives back the same object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick the identity scope, for example IdentityScopeType.None to skip entity
     * caching.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
