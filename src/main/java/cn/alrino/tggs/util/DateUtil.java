/*
 * Converts timestamps into local day numbers and formatted strings, and turns a "yyyy-MM-dd
 * HH:mm:ss" string into a forum-style relative time. localDay reads the device's default time
 * zone, and every formatting call builds a new SimpleDateFormat in the China locale, so results
 * follow the device's zone settings.
 */
package cn.alrino.tggs.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化工具
 */
public class DateUtil {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 时间戳所在的本地日期(自1970-01-01起的天数);两者相减即相隔的日历天数
	 */
	public static long localDay(long time) {
		// Adding the zone's offset at that instant before the integer division makes the day
		// change at local midnight: at UTC+8, 20:00 UTC on day 0 is 72,000,000 + 28,800,000 =
		// 100,800,000 ms, which divides to day 1.
		return (time + TimeZone.getDefault().getOffset(time)) / (24 * 60 * 60 * 1000L);
	}

	/**
	 * 时间戳转为"yyyy-MM-dd HH:mm:ss"
	 */
	public static String toTime(long time) {
		return toTime(time, DEFAULT_PATTERN);
	}

	/**
	 * 时间戳按pattern格式化。毫秒与秒都可:小于1e11的值按秒处理
	 */
	public static String toTime(long time, String pattern) {
		// As milliseconds, 1e11 is only about three years after the epoch, so smaller values count
		// as seconds: 1451606400 is multiplied by 1000 before formatting.
		if (time < 100000000000L) {
			time = time * 1000;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 当前时间,如20160101120000,用作文件名
	 */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"转为论坛式的相对时间:刚刚、N分钟前、N小时前、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd
	 */
	public static String FormatBBSTime(String time) {
		Date date;
		try {
			date = new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(time);
		} catch (Exception e) {
			// Text that doesn't parse is returned unchanged.
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// A time in the future gives a negative diff and also shows "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			// Integer division floors the result: 90 minutes shows as 1小时前.
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// This compares calendar days, not the 24-hour diff: at 23:00, a time 25 hours earlier
		// still counts as yesterday.
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
