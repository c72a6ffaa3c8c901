/*
 * Static helpers for contacts: one normalises phone numbers, and the other picks the sort letter
 * from a sort key via CharacterParser.
 */
package com.melvania.zz.addressbook;

/**
 * 通讯录工具：整理手机号、取排序字母
 */
public class Utils {

	/**
	 * 整理手机号：去掉空格、横线、括号等，去掉国家码 +86 / 0086 / 86
	 */
	public static String formatNumber(String number) {
		String n = number.replaceAll("[^0-9+]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("0086")) {
			n = n.substring(4);
		} else if (n.startsWith("86") && n.length() == 13) {
			n = n.substring(2);
		}
		return n.replace("+", "");
	}

	/**
	 * 排序字母：联系人 sort_key 第一个字的拼音首字母（大写 A-Z），其他为 #
	 */
	public static String formatAlpha(String sortKey) {
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		char c = sortKey.trim().charAt(0);
		String pinyin = CharacterParser.getInstance().convert(c);
		if (pinyin != null) {
			c = pinyin.charAt(0);
		}
		c = Character.toUpperCase(c);
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}
}
