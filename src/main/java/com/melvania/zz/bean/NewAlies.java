package com.melvania.zz.bean;

/**
 * 我的群播台的盟友（JSON "allies" 的一项）
 * status: 1 已是追追用户(添加), 2 不是追追用户(短信邀请), 3 私信邀请
 */
public class NewAlies {
	private int status;
	private UserInfo user;

	public int getStatus() {
		return status;
	}

	public UserInfo getUser() {
		return user;
	}
}
