/*
 * Mutable holder for one phone contact: name, number, sort letter, and the status and user id from
 * the account lookup. SortAdapter groups rows by alpha and picks the invite or add label from
 * status. It is Serializable with a fixed serialVersionUID, and toString lists every field.
 */
package com.melvania.zz.bean;

import java.io.Serializable;

/**
 * 手机通讯录里的一个联系人
 */
public class ContactItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name; // 联系人姓名
	private String phone; // 手机号
	private String alpha; // 排序字母 A-Z 或 #
	private int status; // 0 还未开通追追，其他 已是追追用户
	private String uid; // 追追用户id

	public ContactItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "ContactItem [name=" + name + ", phone=" + phone + ", alpha=" + alpha
				+ ", status=" + status + ", uid=" + uid + "]";
	}
}
