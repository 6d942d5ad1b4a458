/*
 * Carries a numeric id and an office name, and is named Office when serialized with XStream. Two
 * shortcuts go through the application's office manager, one to list all stored offices and one to
 * store this office.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("Office")
public class Office implements Serializable {

    private Long id;
    private String officeName;

    public Office() {
    }

    public Office(Long id, String officeName) {
        this.id = id;
        this.officeName = officeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    // KEEP METHODS - put your custom methods here
    public static List<Office> getAllInDb() {
        return MyApplication.getInstance().getOfficeManager().queryAll();
    }

    public void addToDb() {
        // Passes this object itself to the manager, so whether the id is filled in afterwards
        // depends on that manager.
        MyApplication.getInstance().getOfficeManager().addRecord(this);
    }
    // KEEP METHODS END

}
