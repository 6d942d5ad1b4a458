/*
 * Stores and reads Office rows by key through officeDao, with one call each for insert-or-replace,
 * delete, single load and loading every row.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.Office;

import java.util.List;

public class OfficeManager extends BaseDbManager {
	public void addRecord(Office re) {
		officeDao.insertOrReplaceInTx(re);
	}

	public void delRecordById(Long id) {
		officeDao.deleteByKey(id);
	}

	/**
	 * Returns null when no row has this id.
	 */
	public Office queryById(long id) {
		return officeDao.load(id);
	}

	public List<Office> queryAll() {
		return officeDao.loadAll();
	}
}
