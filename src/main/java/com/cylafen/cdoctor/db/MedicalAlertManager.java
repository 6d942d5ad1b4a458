/*
 * Keeps MedicalAlert rows through the inherited medicalAlertDao. It saves one alert or a list,
 * deletes by key or by medical id (Mid), and loads one alert by key or all alerts of one medical.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.MedicalAlert;
import com.cylafen.cdoctor.greenrobot.MedicalAlertDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MedicalAlertManager extends BaseDbManager {
    public void addRecord(MedicalAlert record) {
        medicalAlertDao.insertOrReplaceInTx(record);
    }

    public void addRecord(List<MedicalAlert> records) {
        // A null or empty list returns early, before any transaction starts.
        if (records == null || records.size() == 0) {
            return;
        }

        medicalAlertDao.insertOrReplaceInTx(records);
    }

    public void delRecordById(String id) {
        medicalAlertDao.deleteByKey(id);
    }

    public void delRecordByMid(String medicalId) {
        QueryBuilder qb = medicalAlertDao.queryBuilder();
        // The delete runs in the database directly, and alert objects that are already loaded stay
        // attached to the session.
        DeleteQuery<MedicalAlert> dQuery = qb.where(MedicalAlertDao.Properties.Mid.eq(medicalId)).buildDelete();
        dQuery.executeDeleteWithoutDetachingEntities();
    }

    public MedicalAlert queryById(String id) {
        return medicalAlertDao.load(id);
    }

    public List<MedicalAlert> queryByMid(String mid) {
        QueryBuilder<MedicalAlert> qb = medicalAlertDao.queryBuilder();
        qb.where(MedicalAlertDao.Properties.Mid.eq(mid));

        return qb.list();
    }
}
