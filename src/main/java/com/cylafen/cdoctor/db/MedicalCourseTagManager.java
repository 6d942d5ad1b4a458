/*
 * Manages the join rows between medical courses and tags, matched by McId. queryTagByMcid resolves
 * a course's tags in two steps: it reads the course's join rows, collects their tag ids, then
 * loads the Tag rows whose id is in that list. MedicalCourseManager calls delRecordByMid to clear
 * a course's links before it writes new ones.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.MedicalCourseTag;
import com.cylafen.cdoctor.greenrobot.MedicalCourseTagDao;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.cdoctor.greenrobot.TagDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MedicalCourseTagManager extends BaseDbManager {
    public void addRecord(MedicalCourseTag record) {
        medicalCourseTagDao.insertOrReplaceInTx(record);
    }

    public void addRecord(List<MedicalCourseTag> records) {
        medicalCourseTagDao.insertOrReplaceInTx(records);
    }

    public void delRecordById(long id) {
        medicalCourseTagDao.deleteByKey(id);
    }

    /**
     * Matches on McId, the course id, and removes every link row of that course in one delete.
     */
    public void delRecordByMid(String medicalCourseId) {
        QueryBuilder qb = medicalCourseTagDao.queryBuilder();
        DeleteQuery<MedicalCourseTag> dQuery = qb.where(MedicalCourseTagDao.Properties.McId.eq(medicalCourseId)).buildDelete();
        dQuery.executeDeleteWithoutDetachingEntities();
    }

    public List<MedicalCourseTag> queryByMid(String medicalCourseId) {
        QueryBuilder<MedicalCourseTag> qb = medicalCourseTagDao.queryBuilder();
        qb.where(MedicalCourseTagDao.Properties.McId.eq(medicalCourseId));

        return qb.list();
    }

    public List<Tag> queryTagByMcid(String medicalCourseId) {
        List<MedicalCourseTag> medicalCourseTags = queryByMid(medicalCourseId);
        List<String> tagIds = new ArrayList<>();
        for (MedicalCourseTag tag : medicalCourseTags) {
            tagIds.add(tag.getTagId());
        }

        QueryBuilder<Tag> tagQb = tagDao.queryBuilder();
        // A tag id repeated across join rows still yields one Tag, since rows are selected by id
        // membership.
        tagQb.where(TagDao.Properties.Id.in(tagIds));

        return tagQb.list();
    }
}
