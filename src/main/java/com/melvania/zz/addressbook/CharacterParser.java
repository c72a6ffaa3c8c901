/*
 * Turns Chinese characters into toneless lowercase pinyin through pinyin4j. It uses one shared
 * output format built once in the private constructor. convert handles a single char, and
 * getSelling maps a whole string through it, copying other characters in lower case.
 */
package com.melvania.zz.addressbook;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用 pinyin4j），用来按拼音过滤联系人
 */
public class CharacterParser {
	/**
	 * Eagerly created singleton; the format is final and set only in the constructor, so every
	 * caller reuses the same configuration.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	private final HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		// 小写、不带声调、ü 写成 v
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 一个汉字的拼音（多音字取第一个读音），不是汉字时返回 null
	 */
	public String convert(char c) {
		String[] pinyins;
		try {
			pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
		// pinyin4j gives no readings for characters such as Latin letters or digits, and those
		// come back as null here too.
		if (pinyins == null || pinyins.length == 0) {
			return null;
		}
		return pinyins[0];
	}

	/**
	 * 一句话的拼音：汉字换成拼音，其他字符照抄，全部小写，如"张三abc"得到"zhangsanabc"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String pinyin = convert(c);
			if (pinyin != null) {
				buffer.append(pinyin);
			} else {
				buffer.append(Character.toLowerCase(c));
			}
		}
		return buffer.toString();
	}
}
