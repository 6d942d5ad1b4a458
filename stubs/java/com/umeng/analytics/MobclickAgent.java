/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry). Nothing is
 * sent anywhere: each call is written to the log under the tag "MobclickAgent" (under
 * Robolectric, ShadowLog.getLogsForTag("MobclickAgent") reads them), and the time an activity
 * or page was shown is measured from its start to its end call.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean sActivityDurationTrack = true;
    /** start time of each activity or page that is showing */
    private static final Map<String, Long> sStarts = new HashMap<String, Long>();

    public static void openActivityDurationTrack(boolean open) {
        sActivityDurationTrack = open;
        Log.i(TAG, "activity duration track " + open);
    }

    public static void updateOnlineConfig(Context context) {
        // there is no server with online parameters, so the app keeps its defaults
        Log.i(TAG, "online config: none");
    }

    public static void onResume(Context context) {
        start("session " + context.getClass().getName());
        if (sActivityDurationTrack) {
            start("activity " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        end("session " + context.getClass().getName());
        if (sActivityDurationTrack) {
            end("activity " + context.getClass().getName());
        }
    }

    public static void onPageStart(String pageName) {
        start("page " + pageName);
    }

    public static void onPageEnd(String pageName) {
        end("page " + pageName);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        Log.i(TAG, "event " + eventId + " " + attributes + " value " + value);
    }

    private static void start(String key) {
        sStarts.put(key, SystemClock.elapsedRealtime());
        Log.i(TAG, "start " + key);
    }

    private static void end(String key) {
        Long start = sStarts.remove(key);
        Log.i(TAG, "end " + key + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }
}
