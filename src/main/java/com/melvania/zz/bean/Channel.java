package com.melvania.zz.bean;

/**
 * 推荐群播台的频道（/station/recommend.do 返回的 channels）
 */
public class Channel {
	private int id; // 频道id
	private int type; // 频道类型
	private String title; // 频道名

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
