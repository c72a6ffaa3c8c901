/*
 * Parses a location-message body. It strips the PREFIX marker if present, then reads longitude,
 * latitude, address and url from the JSON that follows.
 */
package com.melvania.zz.baidu;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 位置消息的内容: "clzz@-map:" 后接 {"longitude","latitude","address","url"}
 */
public class BaiduData implements Serializable {
	public static final String PREFIX = "clzz@-map:";

	private double longitude;
	private double latitude;
	private String currentAddress = "";
	private String url;

	public BaiduData(String content) {
		// A null body leaves the coordinates at 0 and the address empty.
		if (content == null) {
			return;
		}
		if (content.startsWith(PREFIX)) {
			content = content.substring(PREFIX.length());
		}
		try {
			JSONObject json = new JSONObject(content.trim());
			longitude = json.optDouble("longitude");
			latitude = json.optDouble("latitude");
			currentAddress = json.optString("address");
			url = json.optString("url", null);
		} catch (JSONException e) {
			// A body that is not valid JSON is kept whole as the address text, and the coordinates
			// stay at 0.
			currentAddress = content;
		}
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getCurrentAddress() {
		return currentAddress;
	}

	public String getUrl() {
		return url;
	}
}
