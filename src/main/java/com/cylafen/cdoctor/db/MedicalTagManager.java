/*
 * Keeps the MedicalTag link rows that join a Medical record id to Tag ids, and resolves a record's
 * tags through them. Links are written with insert-or-replace and removed either one by key or all
 * at once for a record. queryTagByMid reads the links first and then loads the Tag rows they name.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.MedicalTag;
import com.cylafen.cdoctor.greenrobot.MedicalTagDao;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.cdoctor.greenrobot.TagDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 云诊标签OR组与云诊的关系
 */
public class MedicalTagManager  extends BaseDbManager {

	public void addRecord(MedicalTag record)
	{
		medicalTagDao.insertOrReplaceInTx(record);
	}
	
	public void addRecord(List<MedicalTag> records)
	{
		medicalTagDao.insertOrReplaceInTx(records);
	}
	
	public void delRecordById(long id)
	{
		medicalTagDao.deleteByKey(id);
	}
	
	
	public void delRecordByMid(String medicalId)
	{
		QueryBuilder<MedicalTag> qb = medicalTagDao.queryBuilder();
		// A bulk delete of every link for the record; it leaves any cached MedicalTag entities
		// attached to the DAO's identity scope.
		DeleteQuery<MedicalTag> bd = qb.where(MedicalTagDao.Properties.MId.eq(medicalId)).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public List<MedicalTag> queryByMid(String medicalId)
	{
		QueryBuilder<MedicalTag> qb = medicalTagDao.queryBuilder();
		qb.where(MedicalTagDao.Properties.MId.eq(medicalId));
		
		return qb.list();
		
	}
	
	/**
	 * Uses two queries: the link rows give the tag ids, then one IN query loads those tags, so a
	 * tag linked twice comes back once and a link to a missing tag is dropped.
	 */
	public List<Tag> queryTagByMid(String medicalId)
	{
		List<MedicalTag> medicalTags = queryByMid(medicalId);
		List<String> tagIds = new ArrayList<String>();
		for(MedicalTag medicalTag : medicalTags)
		{
			tagIds.add(medicalTag.getTagId());
		}
		
		QueryBuilder<Tag> tagQb = tagDao.queryBuilder();
		tagQb.where(TagDao.Properties.Id.in(tagIds));
		return tagQb.list();
	}
}
