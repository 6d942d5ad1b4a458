/*
 * Every date formatter goes through format, which turns a null date into an empty string. format
 * makes a new SimpleDateFormat per call, in the default locale and time zone. formatDayTime adds
 * relative wording on top, obj2Xml relies on the XStream annotations of the record class, and
 * getVersionName asks the package manager about this app.
 */
package com.cylafen.common;

import android.content.pm.PackageManager;

import com.cylafen.cdoctor.greenrobot.Medical;
import com.thoughtworks.xstream.XStream;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting, the version name and the XML form of a record sent by the sync.
 */
public class Utils {

	private static String format(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** 2015-03-07 */
	public static String formatDate(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/** 2015-03-07 14:05:09 */
	public static String formatDateTime(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	/** 2015-03-07 14:05 */
	public static String formatDateTimeM(Date date) {
		return format("yyyy-MM-dd HH:mm", date);
	}

	/** 03-07 14:05:09 */
	public static String formatDateTimeMMddHHmmss(Date date) {
		return format("MM-dd HH:mm:ss", date);
	}

	/** 03-07 14:05 */
	public static String formatMMddHHmmDateTime(Date date) {
		return format("MM-dd HH:mm", date);
	}

	/** 2015年03月07日 */
	public static String formatYMD(Date date) {
		return format("yyyy年MM月dd日", date);
	}

	/** 月日时分组成的整数（如 3071405），用作提醒的id */
	public static int formatDateTimeToInt(Date date) {
		// The date must not be null, since an empty string cannot be parsed as an int. Month and
		// day lead, so 03-07 14:05 gives "03071405", which parses to 3071405; values stay at or
		// below 12312359, well within an int.
		return Integer.parseInt(format("MMddHHmm", date));
	}

	/** 相对时间：刚刚、N分钟前、今天 14:05、昨天 14:05，更早为日期 */
	public static String formatDayTime(Date date) {
		if (date == null) {
			return "";
		}
		// Integer division truncates, so 59 seconds ago gives 0 and shows 刚刚. A future date gives
		// a negative count and skips the first two branches.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		Calendar day = Calendar.getInstance();
		// day is set to midnight today; a date at or after it is today, and after stepping back
		// one day, a date at or after yesterday's midnight is yesterday. At 10:00, a date of 08:00
		// today is 120 minutes old and shows 今天 08:00.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		if (minutes >= 0 && minutes < 1) {
			return "刚刚";
		} else if (minutes >= 0 && minutes < 60) {
			return minutes + "分钟前";
		} else if (!date.before(day.getTime())) {
			return "今天 " + format("HH:mm", date);
		}
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (!date.before(day.getTime())) {
			return "昨天 " + format("HH:mm", date);
		}
		return formatDate(date);
	}

	/** 保留两位小数 */
	public static String formatDouble(double d) {
		// 3 gives "3.00" and 0.5 gives "0.50".
		return new DecimalFormat("0.00").format(d);
	}

	public static String getVersionName() {
		MyApplication app = MyApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, an empty name is returned.
			return "";
		}
	}

	/** 病例转为XML（XStream，按实体上的@XStreamAlias） */
	public static String obj2Xml(Medical medical) {
		XStream xstream = new XStream();
		xstream.autodetectAnnotations(true);
		return xstream.toXML(medical);
	}
}
