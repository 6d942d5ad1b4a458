/*
 * Describes one share record as id, mid, an int type, text content and an rtime Date, the five
 * fields ShareRecordDao reads and writes. type is a primitive int, so it starts at 0 and cannot be
 * null, matching the NOT NULL TYPE column. The user, group and medical links are not among those
 * columns; only callers fill them, and the DAO's readers leave them unset.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class ShareRecord implements Serializable {

    private Long id;
    private String mid;
    /**
     * Primitive int: 0 on a new ShareRecord(), and bound on every insert or update.
     */
    private int type;
    private String content;
    private java.util.Date rtime;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    /**
     * Set only through setGroup; ShareRecordDao neither stores nor loads it.
     */
    private OfficialGroup group;
    private Medical medical;
    // KEEP FIELDS END

    public ShareRecord() {
    }

    /**
     * Argument order matches the cursor column order ShareRecordDao.readEntity uses.
     */
    public ShareRecord(Long id, String mid, int type, String content, java.util.Date rtime) {
        this.id = id;
        this.mid = mid;
        this.type = type;
        this.content = content;
        this.rtime = rtime;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getRtime() {
        return rtime;
    }

    public void setRtime(java.util.Date rtime) {
        this.rtime = rtime;
    }

    // KEEP METHODS - put your custom methods here
    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public OfficialGroup getGroup() {
        return group;
    }

    public void setGroup(OfficialGroup group) {
        this.group = group;
    }

    public Medical getMedical() {
        return medical;
    }

    public void setMedical(Medical medical) {
        this.medical = medical;
    }
    // KEEP METHODS END

}
