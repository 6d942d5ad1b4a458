/*
 * Event that reports sync progress for a Medical record under a name the caller chooses. It holds
 * a status code and, optionally, the record's earlier data.
 */
package com.cylafen.cdoctor.event;

import com.cylafen.cdoctor.greenrobot.Medical;

public class SyncEvent extends BaseEvent {
    private int status;
    private Medical obj;
    private Medical origData;

    /**
     * The two named status values; setStatus takes any int, so other values are not rejected.
     */
    public static final int STATUS_ING = 1;
    public static final int STATUS_DONE = 2;

    public SyncEvent(String eventName, Medical obj, int status) {
        super(eventName);
        setObj(obj);
        setStatus(status);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Medical getObj() {
        return obj;
    }

    public void setObj(Medical obj) {
        this.obj = obj;
    }

    /**
     * Returns this so the call can be chained onto the constructor; origData stays null until this
     * is called.
     */
    public SyncEvent setOrigData(Medical origData) {
        this.origData = origData;
        return this;
    }

    public Medical getOrigData() {
        return origData;
    }
}
