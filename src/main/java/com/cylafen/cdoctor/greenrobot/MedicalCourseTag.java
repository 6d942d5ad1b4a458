package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;

import java.io.Serializable;
import java.util.List;

public class MedicalCourseTag implements Serializable {

    private Long id;
    private String mcId;
    private String tagId;

    public MedicalCourseTag() {
    }

    public MedicalCourseTag(Long id, String mcId, String tagId) {
        this.id = id;
        this.mcId = mcId;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMcId() {
        return mcId;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    // KEEP METHODS - put your custom methods here
    /** The tags linked to one course (the argument is the course id). */
    public static List<Tag> getTagsByMid(String medicalCourseId) {
        return MyApplication.getInstance().getMedicalCourseTagManager().queryTagByMcid(medicalCourseId);
    }
    // KEEP METHODS END

}
