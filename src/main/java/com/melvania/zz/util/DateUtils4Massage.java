/*
 * Formats the current time in Chinese month-day patterns and turns a past Date into a relative
 * label such as seconds, minutes, hours, yesterday, days, months or years ago. transformation()
 * picks the first band whose upper limit is above the elapsed milliseconds. It then converts the
 * interval through the chained to* helpers, each of which divides the result of the previous one.
 * getDateTime_minus parses strings in the same DATE_FORMAT_STR_S pattern that getDateTime_s
 * produces.
 */
package com.melvania.zz.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils4Massage {

	public static final String DATE_FORMAT_STR = "M月dd日 HH:mm";
	public static final String DATE_FORMAT_MINUTE = "HH:mm";
	public static final String DATE_FORMAT_STR_S = "M月dd日HH:mm:ss";
	/**
	 * The year in this pattern is literal text: formatting always prints it, and parsing requires
	 * it to be present.
	 */
	public static final String DATE_FORMAT_STR_Y = "2014年M月dd日 HH:mm";

	/**
	 * Interval constants in milliseconds; a week is 604800000.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_WEEK = 7 * ONE_DAY;
	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";

	@SuppressLint("SimpleDateFormat")
	public static void main(String[] args) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_STR);
		Date date = format.parse("5-21 17:12:57");

		System.out.println(transformation(date));

	}

	/**
	 * Parses one fixed timestamp and returns its relative label, so the result changes only with
	 * the current clock.
	 */
	public static String getMsgDateTime() throws ParseException {

		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_STR_Y);
		Date date = format.parse("2014" + "年" + "5月27日 10" + ":" + "59");
		System.out.println(transformation(date));

		return transformation(date);

	}

	/**
	 * 获取当前的系统日期并以字符串形式返回
	 * 
	 * @return
	 */
	public static String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA);
		return dateFormat.format(new Date());

	}

	public static String getDateTime_s() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR_S, Locale.CHINA);
		return dateFormat.format(new Date());

	}

	/**
	 * Both strings carry no year, so they parse into the same default year. For example,
	 * 5月27日10:59:30 minus 5月27日10:58:00 is 90000 ms, returned as 90 seconds. A parse failure is
	 * logged and yields 0.
	 */
	public static long getDateTime_minus(String systemtime, String messagetime) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STR_S, Locale.CHINA);
		long num = 0;
		try {
			Date dntime = dateFormat.parse(systemtime);
			Date dflastM_time = dateFormat.parse(messagetime);
			num = dntime.getTime() - dflastM_time.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("时间差。。出错", "。出错...");
		}

		return toSeconds(num);

	}

	public static String getMinute() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				DATE_FORMAT_MINUTE, Locale.CHINA);
		return dateFormat.format(new Date());

	}

	/**
	 * 进行时间转化
	 * 
	 * @param date
	 * @return
	 */
	public static String transformation(Date date) {
		// A Date in the future gives a negative interval; that falls into the first band, where
		// the seconds are clamped to 1.
		String resultDateStr = null;
		Date nowDate = new Date();

		long timeInterval = nowDate.getTime() - date.getTime();

		if (timeInterval < ONE_MINUTE) {
			long seconds = toSeconds(timeInterval);
			if (seconds <= 0) {
				seconds = 1;
			} // end of if
			resultDateStr = seconds + ONE_SECOND_AGO;
		} // end of if
		else if (timeInterval < 45 * ONE_MINUTE) {
			long minutes = toMinutes(timeInterval);
			if (minutes <= 0) {
				minutes = 1;
			} // end of if
			resultDateStr = minutes + ONE_MINUTE_AGO;
		} else if (timeInterval < ONE_DAY) {
			long hours = toHours(timeInterval);
			if (hours <= 0) {
				hours = 1;
			} // end of if
			resultDateStr = hours + ONE_HOUR_AGO;

		} else if (timeInterval < 2 * ONE_DAY) {
			resultDateStr = "昨天";

		} else if (timeInterval < 30 * ONE_DAY) {
			long days = toDays(timeInterval);
			if (days <= 0) {
				days = 1;
			} // end of if
			resultDateStr = days + ONE_DAY_AGO;
		} else if (timeInterval < 12 * 28 * ONE_DAY) {
			long months = toMonths(timeInterval);
			if (months <= 0) {
				months = 1;
			} // end of if
			resultDateStr = months + ONE_MONTH_AGO;
		} else {
			// years is days/30/12, which is 0 from 336 to 359 days and is clamped to 1; for
			// example, 400 days gives 13 months and then 1 year.
			long years = toYears(timeInterval);
			if (years <= 0) {
				years = 1;
			} // end of if
			resultDateStr = years + ONE_YEAR_AGO;
		}
		return resultDateStr;
	}

	/**
	 * Integer division truncates, so 1999 ms becomes 1 second.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long tomSeconds(long date) {
		return date / 100L;
	}

	/**
	 * The int overload; long arguments resolve to the long version above.
	 */
	private static int toSeconds(int date) {
		return date / 1000;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}
}
