/*
 * Provides string checks and conversions: random UUIDs for new records, whole-string regex checks
 * of phone and password, a blank test and HTML stripping.
 */
package com.cylafen.common;

import android.text.Html;
import android.text.TextUtils;

import java.util.UUID;

public class StringUtil {

	/** 新建本地记录用的id */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** 11位手机号，1开头 */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 6到16位，不含空白 */
	public static boolean isValidPassword(String password) {
		return password != null && password.matches("\\S{6,16}");
	}

	public static boolean isNullString(String s) {
		// Whitespace-only text counts as empty too, so "  " returns true.
		return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim());
	}

	/** HTML转为纯文本 */
	public static String Html2Text(String html) {
		return html == null ? "" : Html.fromHtml(html).toString().trim();
	}
}
