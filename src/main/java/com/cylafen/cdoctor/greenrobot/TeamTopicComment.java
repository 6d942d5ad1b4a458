/*
 * Holds one comment row with id, content and ptime, which TeamTopicCommentDao stores and loads,
 * plus a UserInfo link. That link has no column, so it is null after a load until a caller sets
 * it.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class TeamTopicComment implements Serializable {

    private Long id;
    private String content;
    /**
     * Persisted as epoch milliseconds in an INTEGER column.
     */
    private java.util.Date ptime;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    // KEEP FIELDS END

    public TeamTopicComment() {
    }

    public TeamTopicComment(Long id, String content, java.util.Date ptime) {
        this.id = id;
        this.content = content;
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
