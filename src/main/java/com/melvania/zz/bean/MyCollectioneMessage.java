/*
 * Parses one favourite from a JSON object into string fields, which are public and are also
 * returned by getters.
 */
package com.melvania.zz.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏（/user/getUserCollection.do 返回的 result 的一项）
 * type: 0 文本, 1 图片, 5 语音（title 为内容、图片地址或语音地址），其他为链接（urlImg、title、source、url）
 */
public class MyCollectioneMessage {
	public String id; // 收藏id
	public String type; // 收藏类型
	public String title; // 内容
	public String source; // 来源
	public String url; // 链接地址
	public String urlImg; // 链接图片
	public String userName; // 作者名称
	public String headImgUrl; // 作者头像
	public String updateDate; // 收藏时间(毫秒)

	public MyCollectioneMessage(JSONObject jsonObject) throws JSONException {
		// id and type are required: getString throws JSONException when either key is missing,
		// which fails the whole entry.
		this.id = jsonObject.getString("id");
		this.type = jsonObject.getString("type");
		// The other seven keys are optional; an absent or JSON-null key leaves its field null, so
		// readers must handle null per type.
		if (!jsonObject.isNull("title"))
			this.title = jsonObject.getString("title");
		if (!jsonObject.isNull("source"))
			this.source = jsonObject.getString("source");
		if (!jsonObject.isNull("url"))
			this.url = jsonObject.getString("url");
		if (!jsonObject.isNull("urlImg"))
			this.urlImg = jsonObject.getString("urlImg");
		if (!jsonObject.isNull("userName"))
			this.userName = jsonObject.getString("userName");
		if (!jsonObject.isNull("headImgUrl"))
			this.headImgUrl = jsonObject.getString("headImgUrl");
		// Numeric values arrive as text, so type must be compared with strings such as "5", not
		// with numbers.
		if (!jsonObject.isNull("updateDate"))
			this.updateDate = jsonObject.getString("updateDate");
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getUrlImg() {
		return urlImg;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getUpdateDate() {
		return updateDate;
	}
}
