/*
 * Builds one of my tracking records from a JSON object, storing every field as a string, including
 * the ids, the time and the type.
 */
package com.melvania.zz.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的追踪：我对别人动态的评论(type 0)或赞(type 1)
 */
public class MyChase {
	private String id; // 追踪id
	private String dynamicId; // 动态id
	private String dynamicUserId; // 动态发布者id
	private String createTime; // 时间(毫秒)
	private String type; // 0 评论 1 赞
	private String comment; // 评论内容
	private String contentType; // 动态内容类型 1 图片
	private String imageUrl; // 动态图片
	private String content; // 动态文字

	public MyChase(JSONObject jsonObject) throws JSONException {
		// id is read with getString, so a missing id throws JSONException and the whole record
		// fails; every other key is optional.
		this.id = jsonObject.getString("id");
		// isNull is true both for an absent key and for JSON null, so either case leaves the field
		// null. getString turns numbers into their text, so a type of 1 is stored as "1".
		if (!jsonObject.isNull("dynamicId"))
			this.dynamicId = jsonObject.getString("dynamicId");
		if (!jsonObject.isNull("dynamicUserId"))
			this.dynamicUserId = jsonObject.getString("dynamicUserId");
		if (!jsonObject.isNull("createTime"))
			this.createTime = jsonObject.getString("createTime");
		if (!jsonObject.isNull("type"))
			this.type = jsonObject.getString("type");
		if (!jsonObject.isNull("comment"))
			this.comment = jsonObject.getString("comment");
		if (!jsonObject.isNull("contentType"))
			this.contentType = jsonObject.getString("contentType");
		if (!jsonObject.isNull("imageUrl"))
			this.imageUrl = jsonObject.getString("imageUrl");
		if (!jsonObject.isNull("content"))
			this.content = jsonObject.getString("content");
	}

	public String getId() {
		return id;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public String getDynamicUserId() {
		return dynamicUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getType() {
		return type;
	}

	public String getComment() {
		return comment;
	}

	public String getContentType() {
		return contentType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getContent() {
		return content;
	}
}
