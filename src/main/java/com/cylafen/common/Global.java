/*
 * Every accessor opens the private preferences "global" through MyApplication and reads or writes
 * one key. The setters use commit, which writes synchronously, so the value is stored when they
 * return.
 */
package com.cylafen.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylafen.cdoctor.greenrobot.UserInfo;

/**
 * Login state (key, uid, user) and the auto-upload setting, kept in SharedPreferences so that
 * they survive a restart of the app.
 */
public class Global {
	private static final String PREFS = "global";
	private static final String KEY = "key";
	private static final String UID = "uid";
	private static final String USER = "user";
	private static final String AUTO_UPLOAD = "autoUpload";

	private static SharedPreferences getPrefs() {
		return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getKey() {
		return SharedPreferencesUtils.getValue(getPrefs(), KEY, String.class);
	}

	public static void setKey(String key) {
		getPrefs().edit().putString(KEY, key).commit();
	}

	public static long getUid() {
		return SharedPreferencesUtils.getValue(getPrefs(), UID, Long.class);
	}

	/** 保存登录用户，uid取自用户id */
	public static void setUser(UserInfo user) {
		SharedPreferencesUtils.setObject(getPrefs(), USER, user);
		// The uid is stored apart from the user object so that getUid can read it as a long. A
		// user without an id stores uid 0, and the user and the uid are written in two separate
		// commits.
		getPrefs().edit().putLong(UID, user.getId() == null ? 0 : user.getId()).commit();
	}

	/** 清除登录信息（退出登录或登录过期），自动上传设置保留 */
	public static void clearLoginInfo() {
		getPrefs().edit().remove(KEY).remove(UID).remove(USER).commit();
	}

	public static boolean getAutoUpload() {
		// With no stored value, auto-upload counts as on.
		return getPrefs().getBoolean(AUTO_UPLOAD, true);
	}

	public static void setAutoUpload(boolean autoUpload) {
		getPrefs().edit().putBoolean(AUTO_UPLOAD, autoUpload).commit();
	}
}
