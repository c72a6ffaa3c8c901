/*
 * Immutable coordinate pair set once by the constructor, which takes latitude before longitude.
 */
package com.melvania.zz.bean;

/**
 * 发聊天消息时带上的我的位置（经纬度都为0表示位置未知）
 */
public class ChatLocaction {
	private double latitude; // 纬度
	private double longitude; // 经度

	public ChatLocaction(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
