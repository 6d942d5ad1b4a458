/*
 * Saves one Hospital or a list of them, each insert-or-replace running in a transaction. It also
 * loads one hospital by its long id through the inherited hospitalDao.
 */
package com.cylafen.cdoctor.db;

import com.cylafen.cdoctor.greenrobot.Hospital;

import java.util.List;

public class HospitalManager extends BaseDbManager {
    public void addRecord(List<Hospital> records) {
        hospitalDao.insertOrReplaceInTx(records);
    }

    public void addRecord(Hospital record) {
        hospitalDao.insertOrReplaceInTx(record);
    }

    public Hospital selectById(long hospitalId) {
        return hospitalDao.load(hospitalId);
    }
}
