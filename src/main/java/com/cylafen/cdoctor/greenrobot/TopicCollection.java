/*
 * Holds one TOPIC_COLLECTION row: a nullable id, the topicId it points at and a ctime date, which
 * TopicCollectionDao stores as epoch milliseconds. The topic reference lives only in memory and is
 * never written or read by the DAO, so it must be filled in separately.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class TopicCollection implements Serializable {

    private Long id;
    /**
     * Primitive long, so it is 0 until set.
     */
    private long topicId;
    private java.util.Date ctime;

    // KEEP FIELDS - put your custom fields here
    private Topic topic;
    // KEEP FIELDS END

    public TopicCollection() {
    }

    public TopicCollection(Long id, long topicId, java.util.Date ctime) {
        this.id = id;
        this.topicId = topicId;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

    // KEEP METHODS - put your custom methods here
    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
    // KEEP METHODS END

}
