/*
 * Reads device state through MyApplication or an activity: whether a network is connected, and the
 * status bar height in pixels.
 */
package com.cylafen.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as offline.
		return info != null && info.isConnected();
	}

	/** 状态栏高度（像素） */
	public static int getStatusHeight(Activity activity) {
		// Looks up the platform dimen by name; an id of 0 means it is absent, and then 0 pixels is
		// returned.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
