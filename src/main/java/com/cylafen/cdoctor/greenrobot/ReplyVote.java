/*
 * Carries one vote on a reply as five nullable fields: its own id, replyId, uid, the Date ptime
 * and an Integer flag. ReplyVoteDao binds and reads exactly these five fields, in constructor
 * order, storing ptime as epoch milliseconds, so any field added here needs matching code there.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class ReplyVote implements Serializable {

    private Long id;
    private Long replyId;
    private Long uid;
    private java.util.Date ptime;
    private Integer flag;

    public ReplyVote() {
    }

    /**
     * Argument order matches the cursor column order that ReplyVoteDao.readEntity passes in.
     */
    public ReplyVote(Long id, Long replyId, Long uid, java.util.Date ptime, Integer flag) {
        this.id = id;
        this.replyId = replyId;
        this.uid = uid;
        this.ptime = ptime;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public java.util.Date getPtime() {
        return ptime;
    }

    public void setPtime(java.util.Date ptime) {
        this.ptime = ptime;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

}
