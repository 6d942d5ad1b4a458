/*
 * Stand-in for the Umeng social SDK's UMSocialService (not served by any registry). Sign-in asks
 * no platform: doOauthVerify with QQ, WeChat or Weibo gives this device's user on that platform
 * an id (made once, kept in OauthHelper's preferences) and a new authorisation, and completes on
 * the main thread with a Bundle holding uid (and openid, the same id, for QQ and WeChat) and
 * access_token. getPlatformInfo answers from a kept authorisation (status 200) or with 401 when
 * there is none; deleteOauth removes the authorisation (the platform id stays, as a user's QQ
 * account would). postShare hands the share content to the system's share intent (ACTION_SEND,
 * text/plain, EXTRA_TEXT) and completes with 200, or 40000 when no app takes it.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    private final SocializeEntity mEntity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mShareContent;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = OauthHelper.getPrefs(context);
                String uid = prefs.getString(platform.name() + ".uid", null);
                if (uid == null) {
                    uid = UUID.randomUUID().toString().replace("-", "");
                }
                String token = UUID.randomUUID().toString();
                prefs.edit().putString(platform.name() + ".uid", uid).putString(platform.name() + ".token", token).commit();
                Log.d("signed in to " + platform + " as " + uid);

                Bundle value = new Bundle();
                value.putString("uid", uid);
                if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN) {
                    value.putString("openid", uid);
                }
                value.putString("access_token", token);
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(final Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!OauthHelper.isAuthenticatedAndTokenNotExpired(context, platform)) {
                    listener.onComplete(401, null);
                    return;
                }
                String uid = OauthHelper.getPrefs(context).getString(platform.name() + ".uid", null);
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid);
                if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN) {
                    info.put("openid", uid);
                }
                listener.onComplete(200, info);
            }
        });
    }

    public void deleteOauth(final Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OauthHelper.getPrefs(context).edit().remove(platform.name() + ".token").commit();
                Log.d("signed out of " + platform);
                listener.onComplete(200, mEntity);
            }
        });
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int status = 200;
        try {
            context.startActivity(intent);
            Log.d("shared to " + platform + ": " + mShareContent);
        } catch (ActivityNotFoundException e) {
            status = 40000;
        }
        final int shareStatus = status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, shareStatus, mEntity);
            }
        });
    }
}
