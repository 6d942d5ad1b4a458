/*
 * Records one collected item as an id, a mid string and a ctime Date, the three fields
 * ShareCollectionDao persists, with ctime as epoch milliseconds. The medical field is not one of
 * those columns, so the DAO's readers do not set it and it holds only what callers put in through
 * setMedical.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class ShareCollection implements Serializable {

    private Long id;
    private String mid;
    private java.util.Date ctime;

    // KEEP FIELDS - put your custom fields here
    private Medical medical;
    // KEEP FIELDS END

    public ShareCollection() {
    }

    /**
     * Argument order matches the cursor column order ShareCollectionDao.readEntity uses.
     */
    public ShareCollection(Long id, String mid, java.util.Date ctime) {
        this.id = id;
        this.mid = mid;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

    // KEEP METHODS - put your custom methods here
    public Medical getMedical() {
        return medical;
    }

    public void setMedical(Medical medical) {
        this.medical = medical;
    }
    // KEEP METHODS END

}
