/*
 * Gives the screen size and dp-to-pixel conversion from the application's DisplayMetrics.
 */
package com.cylafen.common;

import android.util.DisplayMetrics;

public class DisplayUtil {

	private static DisplayMetrics metrics() {
		return MyApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10.3dp at density 2.0 gives 20.6
		// + 0.5 = 21.1, so 21.
		return (int) (dip * metrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}
}
