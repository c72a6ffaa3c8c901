/*
 * Strips HTML to plain text and works out the distance between the user's last known position and
 * a position received with a chat message. Distance and outgoing location share one lookup that
 * takes the newest fix from the enabled providers; a 0,0 pair marks an unknown position on both
 * the sending and the receiving side.
 */
package com.melvania.zz.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.Html;

import com.melvania.zz.bean.ChatLocaction;

import java.util.regex.Pattern;

/**
 * 字符串、距离工具
 */
public class StringUtil {

	/**
	 * Whole script and style blocks, content included, are removed before fromHtml; the lazy
	 * [\s\S]*? stops at the first closing tag so two blocks don't merge into one match with the
	 * text between them.
	 */
	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
	private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);

	/**
	 * 去掉 html 标签，只留文字（&amp;nbsp; 等转成字符，换行和连续空白合成一个空格）
	 */
	@SuppressWarnings("deprecation")
	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		String text = SCRIPT.matcher(html).replaceAll("");
		text = STYLE.matcher(text).replaceAll("");
		// 去标签、转义字符；图片占位符也去掉
		text = Html.fromHtml(text).toString().replace('\uFFFC', ' ').replace('\u00A0', ' ');
		// E.g. "a\n\n  b " becomes "a b".
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * 我和对方的距离（公里，四舍五入）；对方或我的位置未知时返回 -1
	 * @param latitude 对方纬度（消息属性，没有时为 0）
	 * @param longitude 对方经度
	 */
	public static int getDistatce(Context context, Double latitude, Double longitude) {
		// Out-of-range values and the exact 0,0 pair that getChatLocation sends for an unknown
		// position are both treated as unknown.
		if (latitude == null || longitude == null
				|| Math.abs(latitude) > 90 || Math.abs(longitude) > 180
				|| (latitude == 0 && longitude == 0)) {
			return -1;
		}
		Location my = getMyLocation(context);
		if (my == null) {
			return -1;
		}
		float[] results = new float[1];
		Location.distanceBetween(my.getLatitude(), my.getLongitude(), latitude, longitude, results);
		// Metres to kilometres, rounded half up: 1499 m gives 1 and 1500 m gives 2.
		return Math.round(results[0] / 1000f);
	}

	/**
	 * 发消息时带上的我的位置；位置未知时经纬度都为 0（收到的一方按未知处理）
	 */
	public static ChatLocaction getChatLocation(Context context) {
		Location my = getMyLocation(context);
		if (my == null) {
			return new ChatLocaction(0, 0);
		}
		return new ChatLocaction(my.getLatitude(), my.getLongitude());
	}

	/**
	 * 我最近一次的定位（各定位方式中最新的一个），没有时返回 null
	 */
	private static Location getMyLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		// getProviders(true) lists only enabled providers.
		for (String provider : lm.getProviders(true)) {
			Location location;
			try {
				// A SecurityException from any provider ends the search with null, even if an
				// earlier provider already gave a fix.
				location = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// 没有定位权限
				return null;
			}
			// The fix with the latest timestamp wins, whatever its accuracy.
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}
}
