/*
 * Plain serializable holder for an account's numeric id, name and auth text, with a no-argument
 * constructor and a constructor that sets all three fields. It makes no database or application
 * calls of its own.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class OfficialAccount implements Serializable {

    private Long id;
    private String name;
    private String auth;

    public OfficialAccount() {
    }

    public OfficialAccount(Long id, String name, String auth) {
        this.id = id;
        this.name = name;
        this.auth = auth;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

}
