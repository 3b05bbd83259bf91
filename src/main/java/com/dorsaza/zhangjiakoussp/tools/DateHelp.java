/*
 * Turns timestamps into display strings with SimpleDateFormat. It gives a relative "how long ago"
 * label, the current time, midnight a number of days back, and the date a number of days before a
 * given day. Each method builds its own formatter, so no formatter instance is shared between
 * calls or threads.
 */
package com.dorsaza.zhangjiakoussp.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelp {

	private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
	private static final String YMD = "yyyy-MM-dd";

	/**
	 * 多久以前：刚刚、N分钟前、N小时前、N天前，一个月以上显示日期。
	 * time 如 "2017-05-03T10:20:30"（可带毫秒与时区），无法解析时原样返回
	 */
	public static String getLongAgo(String time) {
		// Input shorter than 19 characters cannot hold the yyyy-MM-ddTHH:mm:ss prefix, so it is
		// returned unchanged.
		if (time == null || time.length() < 19) {
			return time;
		}
		Date date;
		try {
			// Only the first 19 characters are parsed, which drops any milliseconds and zone
			// suffix. The T becomes a space to fit YMDHMS, and the text is read in the device's
			// default time zone.
			date = new SimpleDateFormat(YMDHMS).parse(time.substring(0, 19).replace('T', ' '));
		} catch (ParseException e) {
			return time;
		}
		// Whole elapsed minutes, truncated. A time in the future gives a negative count and lands
		// in 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			// Example: 150 minutes gives 150 / 60 = 2, shown as 2小时前.
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			// Below 43200 minutes, which is 30 days. Example: 3000 minutes gives 3000 / 1440 = 2,
			// shown as 2天前.
			return minutes / (60 * 24) + "天前";
		}
		// Anything 30 days or older shows as a plain yyyy-MM-dd date.
		return new SimpleDateFormat(YMD).format(date);
	}

	/**
	 * 当前年月日时分秒 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNYRSFM() {
		return new SimpleDateFormat(YMDHMS).format(new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(YMDHMS).format(new Date());
	}

	/**
	 * days 天前的零点 yyyy-MM-ddTHH:mm:ss
	 */
	public static String getBeginTime(int days) {
		Calendar calendar = Calendar.getInstance();
		// A negative days value moves forward instead. Milliseconds are not cleared, but the
		// seconds-level format hides them.
		calendar.add(Calendar.DATE, -days);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime());
	}

	/**
	 * now(yyyy-MM-dd) 之前 day 天的日期，now 无法解析时原样返回
	 */
	public static String getDateByDay(int day, String now) {
		SimpleDateFormat format = new SimpleDateFormat(YMD);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(now));
		} catch (ParseException e) {
			return now;
		}
		// Calendar rolls across month ends. Example: day 3 with now 2017-03-02 gives 2017-02-27.
		calendar.add(Calendar.DATE, -day);
		return format.format(calendar.getTime());
	}
}
