package com.cylafen.common;

import android.content.Intent;

import java.util.Map;

public class IntentUtil {

	/**
	 * Puts server-sent parameters into the intent's extras. Whole numbers go in as long (the
	 * screens read ids with getLong), other values by their own type, anything else as text.
	 */
	public static void setExtra(Intent intent, Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Integer || value instanceof Long) {
				intent.putExtra(key, ((Number) value).longValue());
			} else if (value instanceof Number) {
				intent.putExtra(key, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else if (value != null) {
				intent.putExtra(key, value.toString());
			}
		}
	}
}
