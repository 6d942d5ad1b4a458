/*
 * Holds one link between a text mId and a text tag id, plus a numeric id that MedicalTagDao stores
 * as the row key. getTagsByMid asks the application's tag manager for the tags of one mId.
 */
package com.cylafen.cdoctor.greenrobot;

import com.cylafen.common.MyApplication;

import java.io.Serializable;
import java.util.List;

public class MedicalTag implements Serializable {

    private Long id;
    private String mId;
    private String tagId;

    public MedicalTag() {
    }

    public MedicalTag(Long id, String mId, String tagId) {
        this.id = id;
        this.mId = mId;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    // KEEP METHODS - put your custom methods here
    public static List<Tag> getTagsByMid(String medicalId) {
        // Delegates to the application-wide manager, so the result for an unknown id depends on
        // that manager.
        return MyApplication.getInstance().getMedicalTagManager().queryTagByMid(medicalId);
    }
    // KEEP METHODS END

}
