/*
 * Wraps the social SDK's login service to sign users in through Sina, QQ or WeChat and hand a
 * Bundle to one OnUMAuthCompleteListener. While the static isInit flag is false, the constructor
 * registers the QQ, WeChat and Sina SSO handlers. doLogin either fetches profile info with a
 * still-valid token or starts OAuth, and both paths end in mCompleteListener.onComplete. The host
 * activity must forward onActivityResult to ssoCallback, because SSO results come back through it.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class UMLoginHelper
{
	/**
	 * Static, so it is shared by every instance in the process and checked before SDK handler
	 * registration.
	 */
	static boolean isInit = false;
    Activity mContext;
	/**
	 * Obtains the SDK service for the fixed descriptor "com.umeng.login". Handlers registered
	 * through it are looked up again in onComplete and ssoCallback.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	OnUMAuthCompleteListener mCompleteListener;
	class MyUMAuthListener implements SocializeListeners.UMAuthListener {

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Fetches the handler stored under key 5658 as a QQ handler and clears its cached
			// session when one is present, before the result is passed on.
			UMQQSsoHandler qqHandler = (UMQQSsoHandler) mController.getConfig().getSsoHandler(5658);
            if(qqHandler!=null)
            	qqHandler.cleanQQCache();
            UMWXHandler ssoHandler = (UMWXHandler) mController.getConfig().getSsoHandler(10086);
            // On this OAuth path the SDK's own bundle goes to the listener unchanged. The profile
            // path instead builds a bundle holding only uid and openid.
            if(mCompleteListener != null)
            	mCompleteListener.onComplete(value, platform);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
		}

	}
	
	MyUMAuthListener authListener = new MyUMAuthListener();
	public UMLoginHelper(Activity context)
	{
		com.umeng.socialize.utils.Log.LOG = true;
		mContext = context;
		if(!isInit)
		{
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, "YOUR_QQ_APP_ID",
	                "YOUR_QQ_APP_KEY");
	        qqSsoHandler.addToSocialSDK();
	        UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
	        wxHandler.setRefreshTokenAvailable(false);
	        wxHandler.addToSocialSDK();
	        mController.getConfig().setSsoHandler(new SinaSsoHandler());
		}
	}
	
	public interface OnUMAuthCompleteListener {
        public void onComplete(Bundle value, SHARE_MEDIA platform);
    }
	
	public interface OnUMAuthErrorListener {
        public void onError(SocializeException e, SHARE_MEDIA platform);
    }

    public interface OnUMAuthCancelListener {
        public void onCancel(SHARE_MEDIA platform);
    }
    
    public void setOnUMAuthCompleteListener(OnUMAuthCompleteListener listener)
    {
    	mCompleteListener = listener;
    }
	
	public void doSinaLogin()
	{
		// Sina always goes through OAuth verification, even when a stored token is still valid.
		mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, authListener);
	}
	
	public void doQQLogin()
	{
		doLogin(SHARE_MEDIA.QQ);
	}
	
	public void doWxLogin()
	{
		doLogin(SHARE_MEDIA.WEIXIN);
	}
	
	public void doLogin(SHARE_MEDIA platform)
	{
		// Example: a user who logged in with QQ earlier and whose token has not expired skips the
		// authorization screen and only fetches platform info.
		if(OauthHelper.isAuthenticatedAndTokenNotExpired(mContext, platform))
		{
			mController.getPlatformInfo(mContext, platform, new MyUMDataListener(platform));
		}
		else{
			mController.doOauthVerify(mContext, platform, authListener);
		}
	}
	class MyUMDataListener implements SocializeListeners.UMDataListener{
        SHARE_MEDIA platform;
        public MyUMDataListener(SHARE_MEDIA platform)
        {
        	this.platform = platform;
        }
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            // Only status 200 with a non-null map counts as success. Any other status is only
            // logged, and the listener is not called.
            if(status == 200 && info != null){
                StringBuilder sb = new StringBuilder();
                Set<String> keys = info.keySet();
                // only key names are logged, values may hold tokens
                for(String key: keys){
                    sb.append(key+"\r\n");
                }
                android.util.Log.d("data",sb.toString());

                if(mCompleteListener != null)
                {
                	Bundle value = new Bundle();
                	// The casts assume these values are Strings; a missing key stores null in the
                	// bundle.
                	value.putString("uid", (String) info.get("uid"));
                	value.putString("openid", (String) info.get("openid"));
                	mCompleteListener.onComplete(value, platform);
                }
            }else{
                android.util.Log.d("data","发生错误："+status);
            }
        }
    }
	
	public void deleteOauth(SHARE_MEDIA shareMedia)
	{
		mController
		.deleteOauth(mContext, shareMedia, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {

			}
		});
	}
	
	public void ssoCallback(int requestCode, int resultCode, Intent data)
	{
		// The request code doubles as the SSO handler's key, so a result from an unrelated
		// activity request finds no handler and is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
}
