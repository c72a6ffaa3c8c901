package com.melvania.zz.bean;

/**
 * openfire 的群聊房间（ofMucRoom 表），TopMucRoom 里的 ofMucRoom
 */
public class OfMucRoom {
	private String name; // 房间名(房间 jid 的 @ 前部分)
	private String naturalName; // 群名称
	private String description; // 群描述

	public String getName() {
		return name;
	}

	public String getNaturalName() {
		return naturalName;
	}

	public String getDescription() {
		return description;
	}
}
