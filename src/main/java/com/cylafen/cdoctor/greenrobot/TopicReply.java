/*
 * Holds one TOPIC_REPLY row: a nullable id, content, a ptime date and two vote counts, which
 * TopicReplyDao stores as INTEGER columns. The counts are boxed Integers, so an unset count is
 * null rather than 0 and comes back from the database as null. user is held only in memory and is
 * not persisted by the DAO.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class TopicReply implements Serializable {

    private Long id;
    private String content;
    private java.util.Date ptime;
    /**
     * Adding getVotePositive() to an int unboxes it and throws NullPointerException when the count
     * is null, so callers must check for null first.
     */
    private Integer votePositive;
    private Integer voteNegative;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    // KEEP FIELDS END

    public TopicReply() {
    }

    public TopicReply(Long id, String content, java.util.Date ptime, Integer votePositive, Integer voteNegative) {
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

    public Integer getVotePositive() {
        return votePositive;
    }

    public void setVotePositive(Integer votePositive) {
        this.votePositive = votePositive;
    }

    public Integer getVoteNegative() {
        return voteNegative;
    }

    public void setVoteNegative(Integer voteNegative) {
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
