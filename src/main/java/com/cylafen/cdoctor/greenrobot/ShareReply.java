/*
 * Holds one reply as an id, text content, the Date ptime and the Long fields votePositive and
 * voteNegative, all nullable wrappers. The user field sits outside the five-argument constructor
 * and is set only through setUser.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class ShareReply implements Serializable {

    private Long id;
    private String content;
    private java.util.Date ptime;
    /**
     * A nullable Long, so callers reading it must handle null; the no-argument constructor leaves
     * it null, not 0.
     */
    private Long votePositive;
    private Long voteNegative;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    // KEEP FIELDS END

    public ShareReply() {
    }

    /**
     * Leaves user unset, so a reply built here has a null user until setUser is called.
     */
    public ShareReply(Long id, String content, java.util.Date ptime, Long votePositive, Long voteNegative) {
        this.id = id;
        this.content = content;
        this.ptime = ptime;
        this.votePositive = votePositive;
        this.voteNegative = voteNegative;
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

    public Long getVotePositive() {
        return votePositive;
    }

    public void setVotePositive(Long votePositive) {
        this.votePositive = votePositive;
    }

    public Long getVoteNegative() {
        return voteNegative;
    }

    public void setVoteNegative(Long voteNegative) {
        this.voteNegative = voteNegative;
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
