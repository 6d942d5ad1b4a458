package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class UserGroup implements Serializable {

    private Long id;

    // KEEP FIELDS - put your custom fields here
    private OfficialGroup group;
    // KEEP FIELDS END

    public UserGroup() {
    }

    public UserGroup(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    // KEEP METHODS - put your custom methods here
    public OfficialGroup getGroup() {
        return group;
    }

    public void setGroup(OfficialGroup group) {
        this.group = group;
    }
    // KEEP METHODS END

}
