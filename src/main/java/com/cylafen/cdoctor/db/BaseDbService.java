/*
 * Lazily creates one greenDAO session over the writable cdoctor_greendb database, opened with the
 * application instance as context. It hands that session to the table managers.
 */
package com.cylafen.cdoctor.db;

import android.database.sqlite.SQLiteDatabase;

import com.cylafen.cdoctor.greenrobot.DaoMaster;
import com.cylafen.cdoctor.greenrobot.DaoSession;
import com.cylafen.common.MyApplication;

public class BaseDbService {
    private final String DB_NAME = "cdoctor_greendb";
    DaoMaster.DevOpenHelper mDbHelper;
    SQLiteDatabase sqLiteDatabase;

    DaoMaster mDaoMaster;
    DaoSession mDaoSession;

    /**
     * The steps must run in this order: the helper opens the database, the DaoMaster wraps it, and
     * the session comes from the master.
     */
    private BaseDbService() {
        mDbHelper = new DaoMaster.DevOpenHelper(MyApplication.getInstance(), DB_NAME, null);
        sqLiteDatabase = mDbHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(sqLiteDatabase);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return this.mDaoSession;
    }

    private static BaseDbService instance;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static BaseDbService getInstance() {
        if (instance == null) {
            instance = new BaseDbService();
        }

        return instance;
    }
}
