/*
 * Stand-in for the Umeng social SDK's QQ sign-in handler (not served by any registry); request
 * code 5658. The app id and key would identify the app to QQ; the stand-in asks no QQ server.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
    }

    /** The stand-in keeps no QQ session of its own, only the sign-in of OauthHelper. */
    public void cleanQQCache() {
    }
}
