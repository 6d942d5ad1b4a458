/*
 * Stores OfficialGroup rows singly or as a list with insert-or-replace, and reads them back all at
 * once, as a count, or by key.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.OfficialGroup;

import java.util.List;

public class OfficialGroupManager extends BaseDbManager {

	public void addRecord(OfficialGroup record) {
		officialGroupDao.insertOrReplaceInTx(record);
	}

	public void addRecord(List<OfficialGroup> records) {
		officialGroupDao.insertOrReplaceInTx(records);
	}

	public List<OfficialGroup> getAll() {
		return officialGroupDao.loadAll();
	}

	/**
	 * Counts rows in the table without loading them.
	 */
	public long getCount() {
		return officialGroupDao.count();
	}

	/**
	 * Gives null when no group has this id.
	 */
	public OfficialGroup query(Long id) {
		OfficialGroup oGroup = null;
		oGroup = officialGroupDao.load(id);
		return oGroup;
	}
}
