/*
 * Caches a whole list of GroupShareMessage objects as one Gson JSON string in a single table row.
 * Building from a list serializes it into message, and GetGroupShareMessage parses that string
 * back. clear deletes every IGroupMessage row from the database named IGroupMessage.
 */
package com.melvania.zz.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

@Table(name = "IGroupMessage")
public class IGroupMessage {
	@Id(column = "id")
	public int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(column = "message")
	public String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public IGroupMessage(List<GroupShareMessage> list) {
		Gson gson = new Gson();
		// Every instance built from a list gets the same key, 1.
		id = 1;
		message = gson.toJson(list);
	}

	public IGroupMessage() {
		
	}
	
	/**
	 * Returns null when message is null, because Gson.fromJson returns null for null input.
	 */
	public List<GroupShareMessage> GetGroupShareMessage() {
		Gson gson = new Gson();
		List<GroupShareMessage> list = gson.fromJson(message,
				new TypeToken<List<GroupShareMessage>>() {
				}.getType());
		return list;
	}
	
	public static void clear(Context context){
		// A DbException is only printed, so callers cannot tell that a clear failed.
		DbUtils db = DbUtils.create(context, "IGroupMessage");
		 try {
			 db.deleteAll(IGroupMessage.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
