/*
 * Keeps Tag rows and looks them up by id, by name, or as a short first page. addRecord counts the
 * rows that already carry the same name through queryCountByName and writes only when there are
 * none.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.cdoctor.greenrobot.TagDao;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class TagManager extends BaseDbManager {
	public void addRecord(Tag bean) {
		// A tag whose name is already stored is skipped even if its id is new, so this method
		// never updates an existing tag.
		if (queryCountByName(bean.getName()) <= 0) {
			tagDao.insertOrReplaceInTx(bean);
		}
	}

	public List<Tag> queryCurrentTags() {
		QueryBuilder<Tag> qb = tagDao.queryBuilder();
		// No order is set, so the 20 rows are whichever SQLite returns first; fewer come back when
		// the table is smaller.
		qb.limit(20);
		return qb.list();
	}

	public void delRecordById(String id) {
		tagDao.deleteByKey(id);
	}

	public List<Tag> queryAll() {
		return tagDao.loadAll();
	}

	public Tag queryById(String id) {
		Tag tagBean = null;
		tagBean = tagDao.load(id);
		return tagBean;
	}

	public long queryCountByName(String name) {
		QueryBuilder<Tag> qb = tagDao.queryBuilder();
		CountQuery<Tag> counts = qb.where(TagDao.Properties.Name.eq(name))
				.buildCount();
		return counts.count();
	}

	/**
	 * Returns a list because only addRecord keeps names unique, and MedicalManager writes tags
	 * without that check.
	 */
	public List<Tag> queryByName(String tagName) {
		QueryBuilder<Tag> qb = tagDao.queryBuilder();
		qb.where(TagDao.Properties.Name.eq(tagName));
		return qb.list();
	}
}
