package com.cylafen.cdoctor.event;

/**
 * Sent by the sync service; status as in SyncEvent (STATUS_ING, STATUS_DONE).
 */
public class SyncResponseEvent extends BaseEvent {
    private int status;

    public SyncResponseEvent(String eventName, int status) {
        super(eventName);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
