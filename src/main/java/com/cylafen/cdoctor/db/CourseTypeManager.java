/*
 * Stores, deletes and loads CourseType rows by their long key through the inherited courseTypeDao.
 * addRecord replaces any row that has the same key.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.CourseType;

import java.util.List;

public class CourseTypeManager extends BaseDbManager {
    public void addRecord(CourseType record) {
        courseTypeDao.insertOrReplaceInTx(record);
    }

    public void delRecordById(long id) {
        courseTypeDao.deleteByKey(id);
    }

    public CourseType queryById(long id) {
        return courseTypeDao.load(id);
    }

    public List<CourseType> queryAll() {
        return courseTypeDao.loadAll();
    }
}
