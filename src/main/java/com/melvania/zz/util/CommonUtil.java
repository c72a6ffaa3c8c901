/*
 * Validates phone numbers and passwords with precompiled patterns; null input returns false
 * instead of throwing.
 */
package com.melvania.zz.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CommonUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 密码：七位以上，且带字母 */
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z]).{7,}$");

	/**
	 * 是否是手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() needs the whole string to match, e.g. "13800138000" passes and "12800138000"
		// fails on the second digit.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 是否是合格的密码（七位以上带字母）
	 */
	public static boolean isPasswordNO(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
