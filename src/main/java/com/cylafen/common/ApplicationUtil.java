/*
 * Tells whether the app's main process is in the foreground. It asks ActivityManager for the
 * running processes and looks for the one named after the package.
 */
package com.cylafen.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ApplicationUtil {

	/** 应用是否在前台运行 */
	public static boolean isRunningApp(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Both checks must pass: the process name equals the package name, and its
				// importance is IMPORTANCE_FOREGROUND. A null process list falls through to false.
				if (info.processName.equals(context.getPackageName())
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
