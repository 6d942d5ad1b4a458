/*
 * Shows a CustomToast through the application context, so it can be called without an Activity.
 * String and resource-id overloads are provided; resource ids are resolved through the
 * application. Calls without a type use DefaultMsgType, and short or long map to the Toast
 * durations. Every overload ends up in show.
 */
package com.cylafen.widget;

import android.widget.Toast;

import com.cylafen.common.MyApplication;

/***
 * Shortcuts for showing a CustomToast with the application context
 */
public class MyToast {
	public static final int DefaultMsgType = 1;

	public static void showShort(final String msg) {
		showShort(msg, DefaultMsgType);
	}

	public static void showShort(final String msg, final int type) {
		show(msg, Toast.LENGTH_SHORT, type);
	}

	/**
	 * showTime is passed through unchanged; the other overloads pass Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void show(final String msg, final int showTime, final int type) {
		CustomToast.makeText(MyApplication.getInstance(), msg,
				showTime, type).show();
	}

	public static void showShort(final int resId) {
		showShort(resId, DefaultMsgType);
	}

	public static void showShort(final int resId, final int msgType) {
		showShort(MyApplication.getInstance().getString(resId), msgType);
	}

	public static void showLong(final String msg) {
		showLong(msg, DefaultMsgType);
	}

	public static void showLong(final String msg, final int type) {
		show(msg, Toast.LENGTH_LONG, type);
	}

	public static void showLong(final int resId) {
		showLong(resId, DefaultMsgType);
	}

	public static void showLong(final int resId, final int type) {
		showLong(MyApplication.getInstance().getString(resId), type);
	}

}
