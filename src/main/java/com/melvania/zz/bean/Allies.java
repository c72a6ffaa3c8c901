/*
 * Holds one user's profile, contact, login and display data as a plain mutable bean. Each private
 * field is read and written only through its matching getter and setter, with no validation,
 * defaults or derived values. Every field is an Integer or a String, both serializable, so the
 * Serializable marker lets whole instances go through Java's standard serialization. Fields stay
 * null until set.
 */
package com.melvania.zz.bean;

import java.io.Serializable;

public class Allies implements Serializable {
	/**
	 * Integer wrappers rather than int let an unset id stay null instead of silently reading as 0.
	 */
	private Integer id;// 用户id
	private String bgImageUrl; // 背景图
	private String headImageUrl; // 头像
	private String nickName; // 用户昵称
	/**
	 * Unlike its neighbours, this field has no label, so go by how callers use it.
	 */
	private Integer friendImg;
	private String phone; // 手机号
	private String token; // token值
	private String sex; // 性别
	/**
	 * The prefix and the address are kept apart; nothing in this class joins them.
	 */
	private String addressPrev; // 地址前缀
	private String myAddress; // 地址
	private String ustatus; // 状态
	private String account; // 账号
	private String password; // 密码
	private String chatBgImg; // 聊天背景
	private Integer clAccount;
	private String ushopUrl; // 商铺地址

	/**
	 * These four fields have no labels. sharkItOffDate is a String, so no date parsing or format
	 * check happens here.
	 */
	private String loginCode;
	private String mobileVerify;
	private String signature;
	private String sharkItOffDate;

	/**
	 * Each getter returns the stored reference as it is, and String and Integer values can't be
	 * changed through it.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFriendImg() {
		return friendImg;
	}

	public void setFriendImg(Integer friendImg) {
		this.friendImg = friendImg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBgImageUrl() {
		return bgImageUrl;
	}

	public void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getAddressPrev() {
		return addressPrev;
	}

	public void setAddressPrev(String addressPrev) {
		this.addressPrev = addressPrev;
	}

	public String getMyAddress() {
		return myAddress;
	}

	public void setMyAddress(String myAddress) {
		this.myAddress = myAddress;
	}

	public String getChatBgImg() {
		return chatBgImg;
	}

	public void setChatBgImg(String chatBgImg) {
		this.chatBgImg = chatBgImg;
	}

	public String getUstatus() {
		return ustatus;
	}

	public void setUstatus(String ustatus) {
		this.ustatus = ustatus;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The value is stored exactly as passed, with no transformation.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getClAccount() {
		return clAccount;
	}

	public void setClAccount(Integer clAccount) {
		this.clAccount = clAccount;
	}

	public String getUshopUrl() {
		return ushopUrl;
	}

	public void setUshopUrl(String ushopUrl) {
		this.ushopUrl = ushopUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSharkItOffDate() {
		return sharkItOffDate;
	}

	public void setSharkItOffDate(String sharkItOffDate) {
		this.sharkItOffDate = sharkItOffDate;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getMobileVerify() {
		return mobileVerify;
	}

	/**
	 * Like every setter here, passing null clears the field.
	 */
	public void setMobileVerify(String mobileVerify) {
		this.mobileVerify = mobileVerify;
	}

}
