/*
 * Holds a user's authentication record: the uid key, an Integer status and the string fields name,
 * hospital, officer, title, certificateNum and imgs, set together by the full constructor or one
 * by one through the setters. Every field is a boxed or reference type, so any of them may be
 * null, uid and status included. All field types are serializable, so an instance can be passed
 * whole wherever Java serialization is used.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

/**
 * Keyed by the user's uid (UserAccountManager loads it with the uid).
 */
public class UserAuthentication implements Serializable {

    private Long uid;
    /**
     * Boxed, so an unset status is null rather than 0; comparing it with == to an int unboxes it
     * and throws NullPointerException when null.
     */
    private Integer status;
    private String name;
    private String hospital;
    private String officer;
    private String title;
    private String certificateNum;
    private String imgs;

    public UserAuthentication() {
    }

    public UserAuthentication(Long uid, Integer status, String name, String hospital, String officer, String title, String certificateNum, String imgs) {
        this.uid = uid;
        this.status = status;
        this.name = name;
        this.hospital = hospital;
        this.officer = officer;
        this.title = title;
        this.certificateNum = certificateNum;
        this.imgs = imgs;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getOfficer() {
        return officer;
    }

    public void setOfficer(String officer) {
        this.officer = officer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

}
