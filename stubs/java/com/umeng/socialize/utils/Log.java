/*
 * Stand-in for the Umeng social SDK's Log switch (not served by any registry): with LOG on, the
 * stand-in logs each sign-in and share under the tag "UMSocial".
 */
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG = false;

    public static void d(String message) {
        if (LOG) {
            android.util.Log.d("UMSocial", message);
        }
    }
}
