package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class UserTeam implements Serializable {

    private Long id;
    private long teamId;

    // KEEP FIELDS - put your custom fields here
    private Team team;
    // KEEP FIELDS END

    public UserTeam() {
    }

    public UserTeam(Long id, long teamId) {
        this.id = id;
        this.teamId = teamId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    // KEEP METHODS - put your custom methods here
    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
    // KEEP METHODS END

}
