/*
 * Serializable bean for one GROUP_COMMENT row: text, hospital, creation time and two vote counts,
 * all nullable. It also carries a UserInfo that is not a table column, so GroupCommentDao neither
 * stores it nor fills it on load. That field stays null on loaded objects until setUser is called.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class GroupComment implements Serializable {

    private Long id;
    private String content;
    private String hospital;
    /**
     * Stored as milliseconds since the epoch in an INTEGER column, so only millisecond precision
     * survives a round trip.
     */
    private java.util.Date ctime;
    /**
     * Integer rather than int, so a missing count stays null instead of becoming 0.
     */
    private Integer votePositive;
    private Integer voteNegative;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    // KEEP FIELDS END

    public GroupComment() {
    }

    public GroupComment(Long id, String content, String hospital, java.util.Date ctime, Integer votePositive, Integer voteNegative) {
        this.id = id;
        this.content = content;
        this.hospital = hospital;
        this.ctime = ctime;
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

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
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
