/*
 * Serializable bean for one row of the ADVERTISE table, read and written column by column by
 * AdvertiseDao in the order id, title, image, action, params.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class Advertise implements Serializable {

    /**
     * Boxed so it can be null. A null id is left unbound on insert, and the row id SQLite assigns
     * is then written back.
     */
    private Long id;
    private String title;
    private String image;
    private String action;
    private String params;

    public Advertise() {
    }

    public Advertise(Long id, String title, String image, String action, String params) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.action = action;
        this.params = params;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

}
