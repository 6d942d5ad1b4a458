/*
 * Holds one topic row as TopicDao maps it: a nullable id, title, content, an imgs string, a ptime
 * date and a required groupId, set by the full constructor or the setters. TopicDao reads and
 * writes only those six values. user and group are in-memory links that are never stored, so a
 * Topic read from the database has them null until a caller sets them.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class Topic implements Serializable {

    /**
     * Null until the row is inserted; TopicDao then sets it from the SQLite row id.
     */
    private Long id;
    private String title;
    private String content;
    private String imgs;
    private java.util.Date ptime;
    /**
     * Primitive, so a Topic built with the no-argument constructor has groupId 0, and that 0 is
     * what goes into the NOT NULL GROUP_ID column.
     */
    private long groupId;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    /**
     * Serializing a Topic also serializes user and group, so their classes must be serializable
     * whenever these fields are non-null.
     */
    private OfficialGroup group;
    // KEEP FIELDS END

    public Topic() {
    }

    public Topic(Long id, String title, String content, String imgs, java.util.Date ptime, long groupId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgs = imgs;
        this.ptime = ptime;
        this.groupId = groupId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public java.util.Date getPtime() {
        return ptime;
    }

    public void setPtime(java.util.Date ptime) {
        this.ptime = ptime;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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
