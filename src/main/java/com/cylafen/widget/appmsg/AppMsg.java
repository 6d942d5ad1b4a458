package com.cylafen.widget.appmsg;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short message of a screen, shown as a toast at the top of the activity.
 */
public class AppMsg {
	private Toast mToast;

	private AppMsg(Toast toast) {
		mToast = toast;
	}

	public static AppMsg makeCommonMsg(Activity activity, CharSequence text) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		return new AppMsg(toast);
	}

	public static AppMsg makeCommonMsg(Activity activity, int resId) {
		return makeCommonMsg(activity, activity.getText(resId));
	}

	public void show() {
		mToast.show();
	}
}
