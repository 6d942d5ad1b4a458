/*
 * Saves medical courses together with their tags and the join rows that link them, and reads one
 * medical's courses back. Both addRecord overloads first give each id-less tag a new UUID and
 * build one MedicalCourseTag per tag. They then write the courses, clear each course's old links
 * through MedicalCourseTagManager, and write the new links and the tags. queryRecordsByMid
 * attaches tags, course type and hospital through separate lookups for each course.
 */
package com.cylafen.cdoctor.db;

import android.text.TextUtils;

import com.cylafen.cdoctor.greenrobot.CourseType;
import com.cylafen.cdoctor.greenrobot.Hospital;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.cdoctor.greenrobot.MedicalCourseDao;
import com.cylafen.cdoctor.greenrobot.MedicalCourseTag;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.common.MyApplication;
import com.cylafen.common.StringUtil;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MedicalCourseManager extends BaseDbManager {

    public void addRecord(List<MedicalCourse> records, boolean needTransaction) {
        // A null or empty list returns without touching the database.
        if (records == null || records.size() == 0) {
            return;
        }

        List<MedicalCourseTag> courseTags = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();

        for (MedicalCourse course : records) {

            if (course.getTags() != null && course.getTags().size() > 0) {
                for (Tag tag : course.getTags()) {
                    MedicalCourseTag t = new MedicalCourseTag();
                    t.setMcId(course.getId());
                    // The new UUID is stored on the Tag object itself, so the join row and the
                    // later tag insert carry the same id.
                    if(TextUtils.isEmpty(tag.getId())) {
                        tag.setId(StringUtil.getUUID());
                    }

                    t.setTagId(tag.getId());
                    courseTags.add(t);
                }
                tags.addAll(course.getTags());
            }
        }

        medicalCourseDao.insertOrReplaceInTx(records);
        // The courses' old tag links go first, so that edited courses keep only their new tags.
        for (MedicalCourse course : records) {
            MyApplication.getInstance().getMedicalCourseTagManager().delRecordByMid(course.getId());
        }
        // The true flag writes the keys assigned on insert back into the new join objects.
        medicalCourseTagDao.insertOrReplaceInTx(courseTags, true);
        // A tag shared by two courses appears twice in this list; insert-or-replace leaves one row
        // for that id.
        tagDao.insertOrReplaceInTx(tags);
    }

    public void addRecord(MedicalCourse record) {
        if (record == null) {
            return;
        }

        List<MedicalCourseTag> courseTags = new ArrayList<>();

        if (record.getTags() != null && record.getTags().size() > 0) {
            for (Tag tag : record.getTags()) {
                MedicalCourseTag t = new MedicalCourseTag();
                t.setMcId(record.getId());
                if(TextUtils.isEmpty(tag.getId())) {
                    tag.setId(StringUtil.getUUID());
                }

                t.setTagId(tag.getId());
                courseTags.add(t);
            }
        }

        medicalCourseDao.insertOrReplaceInTx(record);
        // The course's old tag links go first, so that an edited course keeps only its new tags.
        MyApplication.getInstance().getMedicalCourseTagManager().delRecordByMid(record.getId());
        medicalCourseTagDao.insertOrReplaceInTx(courseTags, true);
        // getTags may be null here, so the tags are only saved when present.
        if (record.getTags() != null) {
            tagDao.insertOrReplaceInTx(record.getTags());
        }
    }

    /**
     * Deletes the course row by its string key alone.
     */
    public void delRecordById(String guid) {
        medicalCourseDao.deleteByKey(guid);
    }

    public void delRecordByMid(String medicalId) {
        QueryBuilder qb = medicalCourseDao.queryBuilder();
        DeleteQuery<MedicalCourse> dQuery = qb.where(MedicalCourseDao.Properties.Mid.eq(medicalId)).buildDelete();
        dQuery.executeDeleteWithoutDetachingEntities();
    }

    public List<MedicalCourse> queryRecordsByMid(String medicalId) {

        QueryBuilder<MedicalCourse> qb = medicalCourseDao.queryBuilder();
        qb.where(MedicalCourseDao.Properties.Mid.eq(medicalId));

        List<MedicalCourse> datas = qb.list();

        for (MedicalCourse record : datas) {
            // Each course costs three lookups (tags, course type, hospital): five courses mean
            // fifteen calls after the list query.
            List<Tag> tags = MedicalCourseTag.getTagsByMid(record.getId());
            record.setTags(tags);

            CourseType courseType = courseTypeDao.load(record.getTypeId());
            record.setCourseType(courseType);

            // A hospitalId below zero skips the lookup, leaving hospitalObj as loaded.
            if(record.getHospitalId() >= 0) {
                Hospital hospital = Hospital.getById(record.getHospitalId());
                record.setHospitalObj(hospital);
            }
        }

        return datas;
    }
}
