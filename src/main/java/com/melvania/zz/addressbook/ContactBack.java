/*
 * Read-only holder for one phone-lookup result: number, status and user id, exposed only through
 * getters.
 */
package com.melvania.zz.addressbook;

/**
 * 通讯录号码的查询结果（/user/searchContact.do 返回的一项）
 */
public class ContactBack {
	private String phone; // 手机号
	private int status; // 0 还未开通追追，其他 已是追追用户
	private String uid; // 追追用户id

	public String getPhone() {
		return phone;
	}

	public int getStatus() {
		return status;
	}

	public String getUid() {
		return uid;
	}
}
