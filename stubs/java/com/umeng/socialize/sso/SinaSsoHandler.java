/*
 * Stand-in for the Umeng social SDK's Sina Weibo sign-in handler (not served by any registry);
 * request code 5650.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5650);
    }
}
