/*
 * Holds one TOPIC_TAG row linking a topicId to a string tagId, with an id assigned on insert; all
 * three fields are nullable, unlike the primitive topicId in TopicCollection.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class TopicTag implements Serializable {

    private Long id;
    /**
     * Boxed, so a tag with no topic is stored as NULL rather than 0.
     */
    private Long topicId;
    private String tagId;

    public TopicTag() {
    }

    public TopicTag(Long id, Long topicId, String tagId) {
        this.id = id;
        this.topicId = topicId;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
