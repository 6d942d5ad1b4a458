/*
 * Turns org.json data into Java values along two separate paths. getObject walks every field of
 * the class chain and hands each JSON value to convert, which calls back into getObject for nested
 * objects and into getList for typed lists. getMap, toMap and toJava instead build untyped
 * LinkedHashMap and ArrayList trees, turning JSON null into Java null. Failures are printed and
 * skipped rather than thrown, so a result can be only partly filled.
 */
package com.cylafen.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds objects from JSON by reflection: each JSON key is put into the field of the same name
 * (in the class and its superclasses; static and transient fields are left alone). Nested
 * objects and lists of objects become the field's class; a Date is read from milliseconds or
 * from a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" string.
 */
public class JsonHelper {
	/**
	 * toDate tries these in this order. The longer pattern must go first: parse reads from the
	 * start of the string, so the short pattern would stop after the date and drop the time.
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	public static <T> T getObject(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		T obj;
		try {
			// The class needs an accessible no-argument constructor; otherwise the whole object
			// comes back as null.
			obj = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				String name = field.getName();
				// Final fields are skipped as well. A missing key or a JSON null leaves the field
				// at whatever the constructor set.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)
						|| !json.has(name) || json.isNull(name)) {
					continue;
				}
				try {
					Object value = convert(json.get(name), field.getType(), field.getGenericType());
					// A null from convert, such as an unmatched type or an unparsable date, also
					// leaves the field unchanged. An exception such as a bad number string is
					// printed, and only that field is skipped.
					if (value != null) {
						field.setAccessible(true);
						field.set(obj, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	public static <T> List<T> getList(JSONArray array, Class<T> clazz) {
		if (array == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// An element that throws is dropped, so the list can be shorter than the array; a
				// JSON null element becomes a null entry.
				list.add(clazz.cast(convert(array.get(i), clazz, clazz)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** JSON对象字符串转为Map（保持键的顺序），嵌套的对象/数组转为Map/List */
	public static Map<String, Object> getMap(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return new LinkedHashMap<String, Object>();
		}
	}

	private static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toJava(json.get(key)));
		}
		return map;
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// Strings, numbers and booleans pass through as the parser made them.
		return value == JSONObject.NULL ? null : value;
	}

	private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
		if (value == JSONObject.NULL) {
			return null;
		}
		// The String check comes first, so a number or even a nested object in the JSON becomes
		// its text form.
		if (type == String.class) {
			return value.toString();
		}
		if (type == Date.class) {
			return toDate(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Number) {
				// A number is true when nonzero, e.g. 1 or 2. A string is true only if it reads
				// true ignoring case, so "yes" gives false.
				return ((Number) value).intValue() != 0;
			}
			return Boolean.valueOf(value.toString());
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			// A string is read as a BigDecimal and then narrowed: "12.7" into an int field gives
			// 12. A primitive not listed below, such as char, falls through to null.
			Number n = value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
			if (type == int.class || type == Integer.class) {
				return n.intValue();
			} else if (type == long.class || type == Long.class) {
				return n.longValue();
			} else if (type == double.class || type == Double.class) {
				return n.doubleValue();
			} else if (type == float.class || type == Float.class) {
				return n.floatValue();
			} else if (type == short.class || type == Short.class) {
				return n.shortValue();
			} else if (type == byte.class || type == Byte.class) {
				return n.byteValue();
			}
			return null;
		}
		if (List.class.isAssignableFrom(type) && value instanceof JSONArray
				&& genericType instanceof ParameterizedType) {
			// Only the first type argument is used. If it is not a plain class, such as a wildcard
			// or a nested generic, the list is left unset.
			Type elemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			if (elemType instanceof Class) {
				return getList((JSONArray) value, (Class<?>) elemType);
			}
			return null;
		}
		if (value instanceof JSONObject) {
			return getObject((JSONObject) value, type);
		}
		// Any other value is kept only if it already has the field's type.
		return type.isInstance(value) ? value : null;
	}

	private static Date toDate(Object value) {
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		String s = value.toString().trim();
		// A string of digits, optionally negative, is read as milliseconds, the same as a JSON
		// number.
		if (s.matches("-?\\d+")) {
			return new Date(Long.parseLong(s));
		}
		for (String format : DATE_FORMATS) {
			try {
				// Each attempt uses a new SimpleDateFormat in the default time zone. When neither
				// pattern parses, null is returned and the field stays unset.
				return new SimpleDateFormat(format).parse(s);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return null;
	}
}
