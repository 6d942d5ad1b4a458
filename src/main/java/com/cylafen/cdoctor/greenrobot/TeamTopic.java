/*
 * Holds one topic row with id, title, content, imgs and createTime, plus a UserInfo and a Team
 * link that exist only in memory. TeamTopicDao builds instances with the five-argument constructor
 * and uses the column getters and setters. user and team are not columns, so they are null after a
 * load until a caller sets them.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class TeamTopic implements Serializable {

    private Long id;
    private String title;
    private String content;
    /**
     * imgs is held as one String and stored in a single TEXT column.
     */
    private String imgs;
    private java.util.Date createTime;

    // KEEP FIELDS - put your custom fields here
    private UserInfo user;
    /**
     * Like user, this link is not written to TEAM_TOPIC, so it is lost on a save and reload.
     */
    private Team team;
    // KEEP FIELDS END

    public TeamTopic() {
    }

    public TeamTopic(Long id, String title, String content, String imgs, java.util.Date createTime) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imgs = imgs;
        this.createTime = createTime;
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

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    // KEEP METHODS - put your custom methods here
    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
    // KEEP METHODS END

}
