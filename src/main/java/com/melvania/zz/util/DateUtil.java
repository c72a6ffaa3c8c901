/*
 * Formats millisecond timestamps for list display; most methods take them as decimal strings, and
 * Long.parseLong throws NumberFormatException on null or non-numeric text.
 */
package com.melvania.zz.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 列表里各种时间的显示，参数都是毫秒时间戳
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * 收藏时间：yyyy-MM-dd
	 * @param time 毫秒（字符串）
	 */
	public static String getCollectionTime(String time) {
		return format("yyyy-MM-dd", Long.parseLong(time));
	}

	/**
	 * 朋友圈发布时间：x秒前、x分钟前、x小时前、昨天、x天前……
	 * @param time 毫秒（字符串）
	 */
	public static String getFoundCircleTime(String time) {
		return DateUtils4Massage.transformation(new Date(Long.parseLong(time)));
	}

	/**
	 * 追追消息（评论、赞）时间：M月dd日 HH:mm
	 */
	public static String getGroupNewsTime(Long time) {
		return format(DateUtils4Massage.DATE_FORMAT_STR, time);
	}

	/**
	 * 我的相册里的日期：MM-dd（月在[0,2)，日在[3,5)）
	 * @param time 毫秒（字符串）
	 */
	public static String getMyshareTime(String time) {
		// Fixed-width output, e.g. 1 March gives "03-01", which keeps month and day at fixed
		// offsets.
		return format("MM-dd", Long.parseLong(time));
	}

	/**
	 * 年月日：yyyy-MM-dd，用来按天分组
	 * @param time 毫秒（字符串）
	 */
	public static String toYDTime(String time) {
		return format("yyyy-MM-dd", Long.parseLong(time));
	}

	private static String format(String pattern, long time) {
		// A new SimpleDateFormat per call because instances are not thread-safe; the default time
		// zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
