/*
 * Serializable bean for one COURSE_TYPE row, with an XStream alias so that XML elements named
 * CourseType map to it. Its helpers return the result of the application course-type manager's
 * queryAll and pass this object to that manager's addRecord.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("CourseType")
public class CourseType implements Serializable {

    private Long id;
    private String name;

    public CourseType() {
    }

    public CourseType(Long id, String name) {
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
    public static List<CourseType> getAllInDb() {
        return MyApplication.getInstance().getCourseTypeManager().queryAll();
    }

    public void addToDb() {
        MyApplication.getInstance().getCourseTypeManager().addRecord(this);
    }
    // KEEP METHODS END

}
