/*
 * Saves and reads Medical records through greenDAO, each with its tag links, tags, courses and
 * alerts. A save writes the Medical row first. It then replaces the record's MedicalTag links,
 * MedicalCourse rows and MedicalAlert rows by clearing those held for its id and inserting the
 * current lists. Every query reattaches the same three lists through addMedicalExtraData, so a
 * loaded record comes back in the shape it was saved in. Queries pick records by uid and by Flag,
 * where 0 marks the set the server methods handle and any other value the local set, newest PTime
 * first.
 */
package com.cylafen.cdoctor.db;

import android.text.TextUtils;

import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.MedicalDao;
import com.cylafen.cdoctor.greenrobot.MedicalTag;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.common.MyApplication;
import com.cylafen.common.StringUtil;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 云诊资料(检验)
 */
public class MedicalManager extends BaseDbManager {
	
	/**
	 * Saves each record in turn, and each write runs in its own transaction, so an exception part
	 * way leaves the earlier records stored.
	 */
	public void addMedicalRecord(List<Medical> medicals)
	{
		for(Medical medical : medicals)
		{
			addMedicalRecord(medical);
		}
	}
	
	public void addMedicalRecord(Medical medical)
	{
		List<MedicalTag> medicalTags = new ArrayList<MedicalTag>();
		
		if(medical.getTags() != null && medical.getTags().size() > 0)
		{
			List<String> tagArry = new ArrayList<String>();
			// A tag without an id gets a fresh UUID here, before the link row copies it, so the
			// MedicalTag link and the Tag row written below share one key.
			for(Tag tag : medical.getTags())
			{
				if(TextUtils.isEmpty(tag.getId()))
				{
					tag.setId(StringUtil.getUUID());
				}
				tagArry.add(tag.getName());
				
				MedicalTag mt = new MedicalTag();
				mt.setMId(medical.getId());
				mt.setTagId(tag.getId());
				
				medicalTags.add(mt);
			}
		}
		// The Medical row goes in before its dependants, and insertOrReplace overwrites a row with
		// the same id, so saving a record again updates it in place.
		medicalDao.insertOrReplaceInTx(medical);
		// The record's old tag links go first, so that a record saved again keeps only its new tags.
		MyApplication.getInstance().getMedicalTagManager().delRecordByMid(medical.getId());
		// When the record has no tags this list is empty, so after the delete above the record is
		// left with no links.
		medicalTagDao.insertOrReplaceInTx(medicalTags);
		// Tag rows are written straight through tagDao, so the same-name check in
		// TagManager.addRecord does not apply here and a tag is replaced by id.
		if(medical.getTags() != null)
		{
			tagDao.insertOrReplaceInTx(medical.getTags());
		}
		
		
		// Courses and alerts are cleared by the record id and then written again from the record's
		// own lists, the same replace order as the tag links.
		MedicalCourse.deleteByMid(medical.getId());
		MedicalCourse.addRecord(medical.getCourses(), true);
		
		MedicalAlert.deleteByMid(medical.getId());
		MedicalAlert.addRecord(medical.getAlerts());
	}
	
	public void delAllMedicalRecord()
	{
		medicalDao.deleteAll();
	}
	
	public void delServerMedicalRecord(String id)
	{
		medicalDao.deleteByKey(id);
	}
	
	public Medical queryRecordByMid(String mid)
	{
		Medical record = null;
		// A null id returns null without querying, and a missing row also gives null; only a found
		// record gets its lists attached.
		if(mid == null){
			return null;
		}
		record = medicalDao.load(mid);
		if(record != null)
		{
			addMedicalExtraData(record);
		}
		
		return record;
	}
		
	public List<Medical>  queryServerMedicalRecords(long uid)
	{
		QueryBuilder<Medical> qb = medicalDao.queryBuilder();
		// Flag 0 selects the set that deleteServerMedicalRecords also handles; descending PTime
		// puts the newest record first.
		qb.where(MedicalDao.Properties.Uid.eq(uid),
				MedicalDao.Properties.Flag.eq(0));
		qb.orderDesc(MedicalDao.Properties.PTime);
		List<Medical> datas = qb.list();
		
		for(Medical medical : datas)
		{
			addMedicalExtraData(medical);
		}
		return datas;

	}
	
	/**
	 * Fills the three lists that addMedicalRecord writes, looked up by the record id, and replaces
	 * whatever the entity held before.
	 */
	private void addMedicalExtraData(Medical medical)
	{
		List<MedicalAlert> alerts = MedicalAlert.getRecordsByMid(medical.getId());
		medical.setAlerts(alerts);
		List<MedicalCourse> courses = MedicalCourse.getRecordsByMid(medical.getId());
		medical.setCourses(courses);
		
		List<Tag> tags = MedicalTag.getTagsByMid(medical.getId());
		medical.setTags(tags);
	}
	
	public void deleteServerMedicalRecords(long uid)
	{
		QueryBuilder<Medical> qb = medicalDao.queryBuilder();
		DeleteQuery<Medical> bd = qb.where(MedicalDao.Properties.Uid.eq(uid),
				MedicalDao.Properties.Flag.eq(0)).buildDelete();
		// The same builder's list() runs before the delete and detaches each matching row from the
		// DAO's identity scope, because the bulk delete below leaves cached entities in place and
		// a later load could return a deleted record.
		for(Medical medical : qb.list())
		{
			medicalDao.detach(medical);
		}
		bd.executeDeleteWithoutDetachingEntities();
	}
		
	public List<Medical> queryLocalMedicalRecords(long uid)
	{
		QueryBuilder<Medical> qb = medicalDao.queryBuilder();
		// Takes the user's records whose Flag is not 0, the counterpart of
		// queryServerMedicalRecords.
		qb.where(MedicalDao.Properties.Uid.eq(uid),
				MedicalDao.Properties.Flag.notEq(0));
		qb.orderDesc(MedicalDao.Properties.PTime);
		List<Medical> datas = qb.list();
		
		for(Medical medical : datas)
		{
			addMedicalExtraData(medical);
		}
		return datas;
	}
	
	public List<Medical> queryMedicalRecords(long uid)
	{
		QueryBuilder<Medical> qb = medicalDao.queryBuilder();
		// No Flag filter here, so both sets of the user's records come back, newest first.
		qb.where(MedicalDao.Properties.Uid.eq(uid));
		qb.orderDesc(MedicalDao.Properties.PTime);
		List<Medical> datas = qb.list();
		
		for(Medical medical : datas)
		{
			addMedicalExtraData(medical);
		}
		return datas;
	}
}
