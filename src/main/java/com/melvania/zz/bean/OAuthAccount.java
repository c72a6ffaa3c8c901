/*
 * Holds the linked third-party account name; it starts as an empty string, which marks an account
 * that is not linked.
 */
package com.melvania.zz.bean;

/**
 * 第三方平台（微博等）绑定的帐号
 */
public class OAuthAccount {

	private String userName = ""; // 帐号名，未绑定时为""

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
