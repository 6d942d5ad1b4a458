/*
 * Serializable bean for one HOSPITAL row with a nullable id and a name, aliased for XStream as
 * Hospital. getById passes an id to the application's hospital manager and returns its selectById
 * result.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("Hospital")
public class Hospital implements Serializable {

    /**
     * Boxed so that a new Hospital can be inserted with a null id and receive one from SQLite.
     */
    private Long id;
    private String name;

    public Hospital() {
    }

    public Hospital(Long id, String name) {
        this.id = id;
        this.name = name;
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

    // KEEP METHODS - put your custom methods here
    public static Hospital getById(Long id) {
        return MyApplication.getInstance().getHospitalManager().selectById(id);
    }
    // KEEP METHODS END

}
