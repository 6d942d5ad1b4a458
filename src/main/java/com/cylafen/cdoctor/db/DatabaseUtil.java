/*
 * Defines a plain SQLite database, cylafen_cdoctor.db at version 4, under a different name from
 * the greenDAO database in BaseDbService. onCreate builds nine tables when the file is first
 * created. Each statement uses IF NOT EXISTS, so a table that already exists is left as it is.
 * onUpgrade has an empty body, so raising DATABASE_VERSION alters no tables.
 */
package com.cylafen.cdoctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtil extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "cylafen_cdoctor.db";

    public DatabaseUtil(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = null;

        sql = "CREATE TABLE IF NOT EXISTS user_account(id INTEGER PRIMARY KEY,uname VARCHAR,phone VARCHAR,birthday VARCHAR,sex INTEGER)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS tag(id VARCHAR PRIMARY KEY,name VARCHAR)";
        db.execSQL(sql);

        // Links a medical to a tag by their string ids; the row's own key is an autoincrement
        // integer.
        sql = "CREATE TABLE IF NOT EXISTS medical_tag(id INTEGER PRIMARY KEY AUTOINCREMENT,mid VARCHAR,tagid VARCHAR)";
        db.execSQL(sql);

        // flag is set to 0 when an insert leaves it out; the same default applies in
        // medical_course.
        sql = "CREATE TABLE IF NOT EXISTS medical(id VARCHAR PRIMARY KEY,uid INTEGER,suid INTEGER,title VARCHAR,tags VARCHAR,info VARCHAR,contents VARCHAR,p_time VARCHAR,ill_time VARCHAR,local_contents VARCHAR,flag INTEGER DEFAULT 0)";
        db.execSQL(sql);

        // This table is keyed by server_id, an autoincrement integer, rather than by id.
        sql = "CREATE TABLE IF NOT EXISTS sub_account(server_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name VARCHAR,type INTEGER,p_time VARCHAR,birthday VARCHAR,sex INTEGER DEFAULT 0)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS medical_course(id VARCHAR PRIMARY KEY,mid VARCHAR,type_id INTEGER,ctime VARCHAR,tags VARCHAR, contents VARCHAR,info VARCHAR,local_contents VARCHAR,hospital VARCHAR,office_id INTEGER,doctor VARCHAR,flag INTEGER DEFAULT 0)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS course_type(id INTEGER PRIMARY KEY,name VARCHAR)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS office(id INTEGER PRIMARY KEY,office_name VARCHAR)";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS medical_alert(id VARCHAR PRIMARY KEY,mid VARCHAR,content VARCHAR,alert_time VARCHAR)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
