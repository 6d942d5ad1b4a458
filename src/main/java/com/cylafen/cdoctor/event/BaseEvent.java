/*
 * Base for events that carry a name string, set through the constructor.
 */
package com.cylafen.cdoctor.event;

public class BaseEvent {

    protected String mEventName = "";

    public BaseEvent(String eventName)
    {
        mEventName = eventName;
    }

    public String getEventName()
    {
        return mEventName;
    }
}
