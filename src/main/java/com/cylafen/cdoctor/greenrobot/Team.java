/*
 * Holds one team row with id, name, info, avatar, createTime and num, plus an in-memory UserInfo
 * and OfficialGroup link. TeamDao reads and writes the six column fields through the getters,
 * setters and six-argument constructor. That constructor sets neither user nor group, and the DAO
 * does not store them, so a Team loaded from the table has both null until a caller sets them.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class Team implements Serializable {

    private Long id;
    private String name;
    private String info;
    private String avatar;
    private java.util.Date createTime;
    private Integer num;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    /**
     * This field and user have no column in TEAM, so neither survives a save and reload.
     */
    private OfficialGroup group;
    // KEEP FIELDS END

    public Team() {
    }

    public Team(Long id, String name, String info, String avatar, java.util.Date createTime, Integer num) {
        this.id = id;
        this.name = name;
        this.info = info;
        this.avatar = avatar;
        this.createTime = createTime;
        this.num = num;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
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
    // KEEP METHODS END

}
