/*
 * Stand-in for the Baidu push SDK's message receiver (not served by any registry): the app's
 * receiver subclasses it and gets each push message's text in onMessage. PushManager registers
 * it; messages come as local broadcasts (see PushManager).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE));
    }

    public abstract void onMessage(Context context, String message);
}
