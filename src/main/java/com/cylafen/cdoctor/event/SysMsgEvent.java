/*
 * Event with the fixed name "system message" and no data.
 */
package com.cylafen.cdoctor.event;

public class SysMsgEvent extends BaseEvent {
    public SysMsgEvent() {
        super("system message");
    }
}
