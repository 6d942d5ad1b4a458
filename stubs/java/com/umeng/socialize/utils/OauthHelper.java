/*
 * Stand-in for the Umeng social SDK's OauthHelper (not served by any registry). The stand-in's
 * sign-ins are kept in the SharedPreferences file "umeng_socialize_oauth": per platform the
 * user's id on that platform ("<PLATFORM>.uid", made once on this device and kept) and the
 * authorisation ("<PLATFORM>.token", given by a sign-in and removed by deleteOauth). A token
 * does not expire.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
    }

    public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
        return getPrefs(context).contains(platform.name() + ".token");
    }
}
