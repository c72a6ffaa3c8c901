/*
 * Maps one content item to a table row through xUtils annotations and can fill it from JSON. _id
 * is the table's key column, while id holds the string id from JSON. The JSON constructor reads id
 * first without a null check, so a missing id throws, is swallowed, and leaves every field at its
 * default.
 */
package com.melvania.zz.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Details")
public class Details implements Serializable {
	@Id(column = "_id")
	public long _id;
	@Column(column = "id")
	public String id;
	@Column(column = "dynamicId")
	public String dynamicId;
	/**
	 * Stays 0 when the JSON key is absent or null.
	 */
	@Column(column = "contentType")
	public int contentType = 0;
	@Column(column = "content")
	public String content;
	@Column(column = "image")
	public String image;
	@Column(column = "title")
	public String title;
	
	public Details() {
	}
	
	public Details(JSONObject jsonObject){
		try
		{
		// getString also converts a numeric id into its string form.
		this.id= jsonObject.getString("id");
		if(!jsonObject.isNull("dynamicId"))
			this.dynamicId= jsonObject.getString("dynamicId");
		if(!jsonObject.isNull("contentType"))
			this.contentType = jsonObject.getInt("contentType");
		if(!jsonObject.isNull("content"))
			this.content= jsonObject.getString("content");
		if(!jsonObject.isNull("image"))
			this.image= jsonObject.getString("image");
		if(!jsonObject.isNull("title"))
			this.title= jsonObject.getString("title");
		}
		catch(JSONException e)
		{
		}
	}

	@Override
	public String toString() {
		return "Details [id=" + id + ", dynamicId=" + dynamicId
				+ ", contentType=" + contentType + ", content=" + content
				+ ", image=" + image + ", title=" + title + "]";
	}
	
}
