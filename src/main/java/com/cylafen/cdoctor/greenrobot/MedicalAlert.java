/*
 * Serializable bean for one MEDICAL_ALERT row, keyed by a String id, with a mid, text and an alert
 * time, aliased for XStream as MedicalAlert. Its helpers do not touch the DAO. They forward single
 * and list additions, deletion by this object's id, and the by-mid delete and query calls that
 * take a medicalId, all to the application's medical-alert manager.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("MedicalAlert")
public class MedicalAlert implements Serializable {

    /**
     * This key is never assigned by SQLite. An alert with a null id fails the NOT NULL constraint
     * on insert.
     */
    private String id;
    private String mid;
    private String content;
    /**
     * MedicalAlertDao stores this as epoch milliseconds.
     */
    private java.util.Date alertTime;

    public MedicalAlert() {
    }

    public MedicalAlert(String id, String mid, String content, java.util.Date alertTime) {
        this.id = id;
        this.mid = mid;
        this.content = content;
        this.alertTime = alertTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(java.util.Date alertTime) {
        this.alertTime = alertTime;
    }

    // KEEP METHODS - put your custom methods here
    public void addToDb() {
        MyApplication.getInstance().getMedicalAlertManager().addRecord(this);
    }

    public void deleteSelfInDb() {
        MyApplication.getInstance().getMedicalAlertManager().delRecordById(getId());
    }

    public static void addRecord(List<MedicalAlert> records) {
        MyApplication.getInstance().getMedicalAlertManager().addRecord(records);
    }

    public static void deleteByMid(String medicalId) {
        MyApplication.getInstance().getMedicalAlertManager().delRecordByMid(medicalId);
    }

    public static List<MedicalAlert> getRecordsByMid(String medicalId) {
        return MyApplication.getInstance().getMedicalAlertManager().queryByMid(medicalId);
    }
    // KEEP METHODS END

}
