/*
 * Stand-in for the Umeng social SDK's UMSsoHandler (not served by any registry): a platform's
 * sign-in handler, registered in the SocializeConfig under its request code.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final int mRequestCode;

    protected UMSsoHandler(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /**
     * The stand-in's sign-in completes without opening the platform's app, so no activity result
     * ever comes back for it to take.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
