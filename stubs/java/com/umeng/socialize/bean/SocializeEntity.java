/*
 * Stand-in for the Umeng social SDK's SocializeEntity (not served by any registry): the service
 * (by its descriptor) that a call was made on, handed back to the listeners.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
