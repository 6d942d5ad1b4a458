/*
 * Sets or clears the window's translucent status bar flag, which lets content draw beneath the
 * status bar.
 */
package com.cylafen.common;

import android.app.Activity;
import android.view.WindowManager;

public class SystemBarUtil {

	/** 打开或关闭透明状态栏 */
	public static void setTranslucentStatus(Activity activity, boolean on) {
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
