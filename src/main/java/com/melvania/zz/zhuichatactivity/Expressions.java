package com.melvania.zz.zhuichatactivity;

import com.melvania.zz.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情表：三页，每页20个表情加一个删除键。
 * 表情在文字中以编码出现：两个反斜杠字符后接 u 和 8 位十六进制的 Unicode 码点（如 u0001F600），共11个字符；
 * f000~f059 依次对应 U+1F600~U+1F63B。
 */
public class Expressions {

	/** 第1页表情图片（第21个为删除键） */
	public static int[] expressionImgs = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006,
			R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013,
			R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.biaoqian_del };

	/** 第1页表情编码，与 expressionImgs 的前20个一一对应 */
	public static String[] expressionImgNames = new String[] {
			"\\\\u0001F600", "\\\\u0001F601", "\\\\u0001F602", "\\\\u0001F603", "\\\\u0001F604",
			"\\\\u0001F605", "\\\\u0001F606", "\\\\u0001F607", "\\\\u0001F608", "\\\\u0001F609",
			"\\\\u0001F60A", "\\\\u0001F60B", "\\\\u0001F60C", "\\\\u0001F60D", "\\\\u0001F60E",
			"\\\\u0001F60F", "\\\\u0001F610", "\\\\u0001F611", "\\\\u0001F612", "\\\\u0001F613" };

	/** 第2页表情图片（第21个为删除键） */
	public static int[] expressionImgs1 = new int[] {
			R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023, R.drawable.f024, R.drawable.f025, R.drawable.f026,
			R.drawable.f027, R.drawable.f028, R.drawable.f029, R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033,
			R.drawable.f034, R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.biaoqian_del };

	/** 第2页表情编码，与 expressionImgs1 的前20个一一对应 */
	public static String[] expressionImgNames1 = new String[] {
			"\\\\u0001F614", "\\\\u0001F615", "\\\\u0001F616", "\\\\u0001F617", "\\\\u0001F618",
			"\\\\u0001F619", "\\\\u0001F61A", "\\\\u0001F61B", "\\\\u0001F61C", "\\\\u0001F61D",
			"\\\\u0001F61E", "\\\\u0001F61F", "\\\\u0001F620", "\\\\u0001F621", "\\\\u0001F622",
			"\\\\u0001F623", "\\\\u0001F624", "\\\\u0001F625", "\\\\u0001F626", "\\\\u0001F627" };

	/** 第3页表情图片（第21个为删除键） */
	public static int[] expressionImgs2 = new int[] {
			R.drawable.f040, R.drawable.f041, R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046,
			R.drawable.f047, R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053,
			R.drawable.f054, R.drawable.f055, R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059, R.drawable.biaoqian_del };

	/** 第3页表情编码，与 expressionImgs2 的前20个一一对应 */
	public static String[] expressionImgNames2 = new String[] {
			"\\\\u0001F628", "\\\\u0001F629", "\\\\u0001F62A", "\\\\u0001F62B", "\\\\u0001F62C",
			"\\\\u0001F62D", "\\\\u0001F62E", "\\\\u0001F62F", "\\\\u0001F630", "\\\\u0001F631",
			"\\\\u0001F632", "\\\\u0001F633", "\\\\u0001F634", "\\\\u0001F635", "\\\\u0001F636",
			"\\\\u0001F637", "\\\\u0001F638", "\\\\u0001F639", "\\\\u0001F63A", "\\\\u0001F63B" };

	/** 表情编码 → 表情图片资源id */
	public static Map<String, Integer> expression_map = new HashMap<String, Integer>();

	/** 填充编码到图片的对应表（已填充时不再重复） */
	public static void initmap() {
		if (!expression_map.isEmpty()) {
			return;
		}
		put(expressionImgNames, expressionImgs);
		put(expressionImgNames1, expressionImgs1);
		put(expressionImgNames2, expressionImgs2);
	}

	private static void put(String[] names, int[] imgs) {
		for (int i = 0; i < names.length; i++) {
			expression_map.put(names[i], imgs[i]);
		}
	}
}
