/*
 * Event named "EditAlertEvent" that carries one MedicalAlert, which its setter can replace after
 * construction.
 */
package com.cylafen.cdoctor.event;

import com.cylafen.cdoctor.greenrobot.MedicalAlert;

public class EditAlertEvent extends BaseEvent{
    private MedicalAlert alert;

    public EditAlertEvent(MedicalAlert alert) {
        super("EditAlertEvent");
        setAlert(alert);
    }

    public MedicalAlert getAlert() {
        return alert;
    }

    public void setAlert(MedicalAlert alert) {
        this.alert = alert;
    }
}
