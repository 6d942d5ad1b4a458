/*
 * Holds one comment on a reply: its id, content, the parentContent, parentPortrait and
 * parentUsername strings, and the Date ptime. ShareReplyCommentDao binds and reads exactly these
 * six fields in this order, with ptime as epoch milliseconds. The user field is outside them, so
 * the DAO neither writes nor loads it and only setUser fills it.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class ShareReplyComment implements Serializable {

    private Long id;
    private String content;
    /**
     * The parent values are held as plain Strings on this object, not as a reference to another
     * object, so ShareReplyCommentDao stores them in their own TEXT columns.
     */
    private String parentContent;
    private String parentPortrait;
    private String parentUsername;
    private java.util.Date ptime;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    // KEEP FIELDS END

    public ShareReplyComment() {
    }

    /**
     * Argument order matches the cursor column order ShareReplyCommentDao.readEntity uses.
     */
    public ShareReplyComment(Long id, String content, String parentContent, String parentPortrait, String parentUsername, java.util.Date ptime) {
        this.id = id;
        this.content = content;
        this.parentContent = parentContent;
        this.parentPortrait = parentPortrait;
        this.parentUsername = parentUsername;
        this.ptime = ptime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public String getParentPortrait() {
        return parentPortrait;
    }

    public void setParentPortrait(String parentPortrait) {
        this.parentPortrait = parentPortrait;
    }

    public String getParentUsername() {
        return parentUsername;
    }

    public void setParentUsername(String parentUsername) {
        this.parentUsername = parentUsername;
    }

    public java.util.Date getPtime() {
        return ptime;
    }

    public void setPtime(java.util.Date ptime) {
        this.ptime = ptime;
    }

    // KEEP METHODS - put your custom methods here
    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
    // KEEP METHODS END

}
