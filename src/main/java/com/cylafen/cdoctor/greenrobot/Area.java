/*
 * Serializable bean for one AREA row. Its id is a primitive long, so it is never null and defaults
 * to 0 when not set.
 */
package com.cylafen.cdoctor.greenrobot;

import java.io.Serializable;

public class Area implements Serializable {

    private long id;
    private String areaName;

    public Area() {
    }

    public Area(long id, String areaName) {
        this.id = id;
        this.areaName = areaName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

}
