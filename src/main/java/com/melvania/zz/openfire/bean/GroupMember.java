/*
 * Holds one cell of the group member grid: either a member with name, jid and avatar, or a bare
 * add or delete button marked only by addDelType. The RoomUser constructor fills a member cell
 * from the backend list and turns the numeric user id into a jid.
 */
package com.melvania.zz.openfire.bean;

import com.melvania.zz.bean.RoomUser;
import com.melvania.zz.openfire.Utils;

/**
 * 群聊资料里成员表格的一格：群成员，或末尾的“添加”“删除”按钮
 */
public class GroupMember {

	private int addDelType; // 0群成员，1添加，2删除
	private String username; // 名称
	private String userId; // 成员的 jid（用户id@服务器），踢人(banUser)时用
	private String headImageUrl; // 头像

	public GroupMember() {
	}

	public GroupMember(int addDelType) {
		this.addDelType = addDelType;
	}

	/** 后台成员列表里的一个成员 */
	public GroupMember(RoomUser user) {
		this.addDelType = 0;
		this.username = user.getNickName();
		// The id is joined with "" to make a string before conversion, e.g. id 1024 becomes
		// "1024".
		this.userId = Utils.getUserNameToJid(user.getUserId() + "");
		this.headImageUrl = user.getHeadImageUrl();
	}

	public int getAddDelType() {
		return addDelType;
	}

	public void setAddDelType(int addDelType) {
		this.addDelType = addDelType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}
}
