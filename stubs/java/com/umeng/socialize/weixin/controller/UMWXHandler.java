/*
 * Stand-in for the Umeng social SDK's WeChat handler (not served by any registry); request code
 * 10086. The app id and secret would identify the app to WeChat; the stand-in asks no WeChat
 * server, and its tokens never need refreshing.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(10086);
    }

    /** The stand-in's authorisations do not expire, so there is no token to refresh. */
    public void setRefreshTokenAvailable(boolean available) {
    }
}
