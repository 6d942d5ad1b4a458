/*
 * Holds one account row with an id, a uid, a name, sex, birthday and an int type, and exposes
 * getters and setters that SubAccountDao uses to read and write the columns. Identity depends on
 * id alone, so two instances with the same id are equal whatever their other fields hold. The
 * static helpers pass lists to store and ids to look up to the sub-account manager reached through
 * MyApplication.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;

import java.io.Serializable;
import java.util.List;

public class SubAccount implements Serializable {

    private Long id;
    private Long uid;
    private String name;
    private Integer sex;
    private java.util.Date birthday;
    /**
     * This is a primitive int, so it is never null; an instance made with the no-argument
     * constructor starts at 0, the same value as TYPE_MAIN.
     */
    private int type;

    // KEEP FIELDS - put your custom fields here
    public final static int TYPE_MAIN = 0;//主账号
    // KEEP FIELDS END

    public SubAccount() {
    }

    public SubAccount(Long id, Long uid, String name, Integer sex, java.util.Date birthday, int type) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // KEEP METHODS - put your custom methods here
    /** Copies every column of the other account into this one. */
    public void set(SubAccount other) {
        // References are shared, not cloned: after the call both accounts point at the same
        // birthday Date object.
        id = other.id;
        uid = other.uid;
        name = other.name;
        sex = other.sex;
        birthday = other.birthday;
        type = other.type;
    }

    /** Equality by id, as the member list relies on. */
    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        // Two accounts with a null id are equal to each other; any other id is compared by value,
        // so two distinct Long objects holding 5 still match.
        return id == null ? ((SubAccount) that).id == null : id.equals(((SubAccount) that).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0 and equal ids give equal hashes, so
        // hash-based sets treat accounts with the same id as one.
        return id == null ? 0 : id.hashCode();
    }

    public static void addToDb(List<SubAccount> accounts) {
        MyApplication.getInstance().getSubAccountManager().addSubAccount(accounts);
    }

    public static SubAccount getById(Long id) {
        return MyApplication.getInstance().getSubAccountManager().queryById(id);
    }
    // KEEP METHODS END

}
