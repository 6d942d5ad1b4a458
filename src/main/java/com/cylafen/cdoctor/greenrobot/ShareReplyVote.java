/*
 * Holds one vote on a shared reply: reply id, voter uid, time and flag, plus its own id, all
 * nullable. Equality and hashing are value-based over all five fields, so two votes match only
 * when every field is equal or both null.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class ShareReplyVote implements Serializable {
	private static final long serialVersionUID = 1L;
    private Integer id;
    private Integer replyId;
    private Integer uid;
    private java.util.Date ptime;
    private Integer flag;

    public ShareReplyVote() {
    }


    public Integer getId() {
        return id;
    } 

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getReplyId() {
        return replyId;
    } 

    public void setReplyId(Integer replyId) {
        this.replyId = replyId;
    }

    public Integer getUid() {
        return uid;
    } 

    public void setUid(Integer uid) {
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
    @Override
    public boolean equals(Object that) {
    	if (this == that) {
        	return true;
        }
        if (that == null) {
            return false;
        }
        if (getClass() != that.getClass()) {
            return false;
        } 
        final ShareReplyVote other = (ShareReplyVote) that;
        // Each check is null-safe: a null field equals only a null field, so a vote with id null
        // never equals one with id 5.
        if (!(this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))) {
    		return false;
    	}
    	if (!(this.getReplyId() == null ? other.getReplyId() == null : this.getReplyId().equals(other.getReplyId()))) {
    		return false;
    	}
    	if (!(this.getUid() == null ? other.getUid() == null : this.getUid().equals(other.getUid()))) {
    		return false;
    	}
    	if (!(this.getPtime() == null ? other.getPtime() == null : this.getPtime().equals(other.getPtime()))) {
    		return false;
    	}
    	if (!(this.getFlag() == null ? other.getFlag() == null : this.getFlag().equals(other.getFlag()))) {
    		return false;
    	}
        return true;
    }

    @Override
	public int hashCode() {
		// Folds the same five fields in the same order as equals with the usual 31 multiplier, a
		// null counting as 0; all fields null gives 31^5 = 28629151, and id 1 with the rest null
		// gives 32 * 923521 = 29552672. Since every field enters the hash, changing any of them
		// while the vote is a HashSet member or HashMap key makes it unfindable there.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getId() == null) ? 0
				: getId().hashCode());
		result = prime * result + ((getReplyId() == null) ? 0
				: getReplyId().hashCode());
		result = prime * result + ((getUid() == null) ? 0
				: getUid().hashCode());
		result = prime * result + ((getPtime() == null) ? 0
				: getPtime().hashCode());
		result = prime * result + ((getFlag() == null) ? 0
				: getFlag().hashCode());
		return result;
	}

}
