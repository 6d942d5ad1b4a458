package com.cylafen.common;

import android.util.Log;

/**
 * Writes to android.util.Log under the tag it was made with.
 */
public class MyLogger {
	private String tag;

	private MyLogger(String tag) {
		this.tag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void i(String msg) {
		Log.i(tag, msg);
	}
}
