/*
 * Greeting message data read by the push service: the text, the sender's id and the sender's
 * profile.
 */
package com.melvania.zz.bean;

/**
 * 附近的人打招呼的消息（聊天类型4的内容，/usersms/smsList.do 的 result）
 */
public class UserSms {
	private String content; // 消息内容
	private Long sendUid; // 发送者id
	private UserInfo userInfo; // 发送者

	public String getContent() {
		return content;
	}

	public Long getSendUid() {
		return sendUid;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
