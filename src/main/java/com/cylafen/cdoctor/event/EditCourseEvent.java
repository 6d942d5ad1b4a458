/*
 * Event named "EditCourseEvent" that carries one MedicalCourse, which its setter can replace after
 * construction.
 */
package com.cylafen.cdoctor.event;

import com.cylafen.cdoctor.greenrobot.MedicalCourse;

public class EditCourseEvent extends BaseEvent {
    private MedicalCourse data;

    public EditCourseEvent(MedicalCourse data) {
        super("EditCourseEvent");
        setData(data);
    }

    public MedicalCourse getData() {
        return data;
    }

    public void setData(MedicalCourse data) {
        this.data = data;
    }
}
