/*
 * Holder for one chat room's name, jid, occupant count, subject and room, filled through setters;
 * the class defines no getters or other methods to read the values back.
 */
package com.melvania.zz.bean;

/**
 * openfire 上的一个群聊房间（HostedRoom 加 RoomInfo）
 */
public class GroupEntity {
	private String description; // 房间名
	private String jid; // 房间jid
	private int occupantsCount; // 在线人数
	private String subject; // 主题
	private String room; // 房间

	public GroupEntity() {
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setOccupantsCount(int occupantsCount) {
		this.occupantsCount = occupantsCount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setRoom(String room) {
		this.room = room;
	}
}
