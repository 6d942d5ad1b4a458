/*
 * Stand-in for the Baidu push SDK's PushManager (not served by any registry). There is no Baidu
 * push server: a message "arrives" as a local broadcast on this device, action ACTION_MESSAGE
 * with the message text in EXTRA_MESSAGE (LocalBroadcastManager.sendBroadcast, from a test or
 * from any part of the app). startWork registers the app's receiver for it; a second startWork
 * replaces the first receiver, so each message is delivered once.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class PushManager {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String EXTRA_MESSAGE = "message_string";

    private static PushMessageReceiver sReceiver;

    public static void startWork(Context context, PushMessageReceiver receiver) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (sReceiver != null) {
            manager.unregisterReceiver(sReceiver);
        }
        sReceiver = receiver;
        manager.registerReceiver(receiver, new IntentFilter(ACTION_MESSAGE));
    }
}
