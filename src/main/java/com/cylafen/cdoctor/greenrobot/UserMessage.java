/*
 * Holds one message: title, content, action, params, image URL, creation time and the sender's
 * uid, all stored by UserMessageDao. It also holds an in-memory sender account that those columns
 * do not cover.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class UserMessage implements Serializable {

    /**
     * Null until inserted; UserMessageDao then sets it from the row id.
     */
    private Long id;
    private String title;
    private String content;
    private String action;
    private String params;
    private String imgUrl;
    /**
     * Kept in the database as epoch milliseconds; may be null.
     */
    private java.util.Date createTime;
    /**
     * Primitive, so it defaults to 0 when not set and is never null, which matches the NOT NULL
     * FROM_UID column.
     */
    private long fromUid;

    // KEEP FIELDS - put your custom fields here
    /** The sender, an official account. */
    private OfficialAccount fromuser;
    // KEEP FIELDS END

    public UserMessage() {
    }

    /**
     * The parameter order follows the USER_MESSAGE column order that UserMessageDao.readEntity
     * reads.
     */
    public UserMessage(Long id, String title, String content, String action, String params, String imgUrl, java.util.Date createTime, long fromUid) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.action = action;
        this.params = params;
        this.imgUrl = imgUrl;
        this.createTime = createTime;
        this.fromUid = fromUid;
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    // KEEP METHODS - put your custom methods here
    public OfficialAccount getFromuser() {
        return fromuser;
    }

    /**
     * Sets only the in-memory sender. fromUid is left as it was, so the two can differ unless both
     * are set.
     */
    public void setFromuser(OfficialAccount fromuser) {
        this.fromuser = fromuser;
    }
    // KEEP METHODS END

}
