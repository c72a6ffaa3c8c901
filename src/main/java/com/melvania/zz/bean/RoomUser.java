/*
 * Read-only record of one group chat member; with no setters or constructor arguments, its fields
 * can only be filled reflectively.
 */
package com.melvania.zz.bean;

/**
 * 群聊成员（/groupChat/getGroupMemberList.do 返回的 results.list 的一项）
 */
public class RoomUser {
	/**
	 * A boxed Long, so a missing id stays null instead of becoming 0.
	 */
	private Long userId; // 用户id
	private String nickName; // 昵称
	private String headImageUrl; // 头像

	public Long getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}
}
