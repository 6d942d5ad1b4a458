/*
 * Holds one user's profile in memory: six fields that UserInfoDao stores as USER_INFO columns,
 * plus an authentication record and a sub-account list that those columns do not cover. addToDb
 * hands the object to the account manager obtained from MyApplication.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    /**
     * Key column; null until the first insert, when UserInfoDao copies the SQLite row id into it.
     */
    private Long id;
    private String uname;
    private String portrait;
    private Integer sex;
    private String phone;
    /**
     * Stored by UserInfoDao as epoch milliseconds in an INTEGER column; may be null.
     */
    private java.util.Date birthday;

    // KEEP FIELDS - put your custom fields here
    private UserAuthentication authentication;
    /**
     * This field and authentication are not transient, so Java serialization of a UserInfo writes
     * them too. The objects they hold must therefore be serializable as well.
     */
    private List<SubAccount> subAccounts;
    // KEEP FIELDS END

    public UserInfo() {
    }

    /**
     * The argument order matches the USER_INFO column order, which UserInfoDao.readEntity relies
     * on when it calls this constructor.
     */
    public UserInfo(Long id, String uname, String portrait, Integer sex, String phone, java.util.Date birthday) {
        this.id = id;
        this.uname = uname;
        this.portrait = portrait;
        this.sex = sex;
        this.phone = phone;
        this.birthday = birthday;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    // KEEP METHODS - put your custom methods here
    public UserAuthentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(UserAuthentication authentication) {
        this.authentication = authentication;
    }

    public List<SubAccount> getSubAccounts() {
        return subAccounts;
    }

    /** Stores the user and its authentication (not the sub accounts). */
    public void addToDb() {
        // Delegates to the application-wide account manager; this class itself opens no database.
        MyApplication.getInstance().getUserAccountManager().addUserInfo(this);
    }
    // KEEP METHODS END

}
