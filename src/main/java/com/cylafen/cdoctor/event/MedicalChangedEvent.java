package com.cylafen.cdoctor.event;

/**
 * A medical record was edited; its event name is the record's id.
 */
public class MedicalChangedEvent extends BaseEvent {
    public MedicalChangedEvent(String medicalId) {
        super(medicalId);
    }
}
