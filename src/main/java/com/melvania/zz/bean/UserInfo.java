/*
 * Describes a user profile as a serializable object and as a local database row, and keeps the
 * logged-in user's id and token in static fields. Instance fields carry profile, shop,
 * chat-background and status data through getters and setters; friendImg has only a getter. The
 * static fields are shared by the whole process; the push service reads uid to build its client id
 * and user topic, so uid has to hold the logged-in id before that service connects.
 */
package com.melvania.zz.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so there is one value for the whole process that lives outside any instance and is
	 * never serialized with it. While it is unset it stays 0, and the push service would then use
	 * topic user/0.
	 */
	public static long uid;// 当前登录用户id
	/**
	 * Static like uid, so it is not saved when an instance is serialized.
	 */
	public static String token;// 当前登录用户token

	/**
	 * The xUtils annotation maps this field to the local table's _id primary key; it is separate
	 * from the server-side id below.
	 */
	@Id(column = "_id")
	private long _id; // 本地库主键
	/**
	 * Server-side user id, used to tell users apart; the local row key lives in _id.
	 */
	private long id; // 用户id
	private String account; // 追追号
	private String password; // 密码(登录返回的即时通讯密码)
	private String loginCode; // 登录码
	/**
	 * An absent value leaves 0, which reads as female under the 1/0 coding.
	 */
	private int sex; // 性别 1男 0女
	private String sexText; // 性别文字
	private String nickName; // 昵称
	private String remark; // 备注名
	private String phone; // 手机号
	private String headImageUrl; // 头像
	private String bgImageUrl; // 背景图
	private String chatBgImg; // 聊天背景
	private String addressPrev; // 地址前缀
	private String ushopUrl; // 商铺地址
	private String shopName; // 商铺名称
	private int showShop; // 是否显示商铺
	private String shopDomain; // 追店域名
	private String spaceName; // 空间名
	private String signature; // 个性签名
	private String clAccount;
	private String ustatus; // 状态
	/**
	 * 0 means not bound, and 0 is also what an absent value gives.
	 */
	private int mobileVerify; // 手机是否绑定 0未绑定
	/**
	 * Boxed Integer, so an unknown state stays null and is kept apart from 0, which means not a
	 * user.
	 */
	private Integer iszhuizhui; // 是否追追用户 0不是 1是
	private int localstatus; // 本地状态 0正常 1黑名单 2取消关注
	/**
	 * Only 1 is described as "no reminder"; the default 0 falls outside that case.
	 */
	private int newMessageNotify; // 新消息提醒 1不提醒
	/**
	 * With no setter, outside code can only read this array; the getter hands back the array
	 * itself.
	 */
	private String[] friendImg; // 朋友圈最新图片

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSexText() {
		return sexText;
	}

	public void setSexText(String sexText) {
		this.sexText = sexText;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getBgImageUrl() {
		return bgImageUrl;
	}

	public void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
	}

	public String getChatBgImg() {
		return chatBgImg;
	}

	public void setChatBgImg(String chatBgImg) {
		this.chatBgImg = chatBgImg;
	}

	public String getAddressPrev() {
		return addressPrev;
	}

	public void setAddressPrev(String addressPrev) {
		this.addressPrev = addressPrev;
	}

	public String getUshopUrl() {
		return ushopUrl;
	}

	public void setUshopUrl(String ushopUrl) {
		this.ushopUrl = ushopUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getShowShop() {
		return showShop;
	}

	public void setShowShop(int showShop) {
		this.showShop = showShop;
	}

	public String getShopDomain() {
		return shopDomain;
	}

	public void setShopDomain(String shopDomain) {
		this.shopDomain = shopDomain;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getClAccount() {
		return clAccount;
	}

	public void setClAccount(String clAccount) {
		this.clAccount = clAccount;
	}

	public String getUstatus() {
		return ustatus;
	}

	public void setUstatus(String ustatus) {
		this.ustatus = ustatus;
	}

	public int getMobileVerify() {
		return mobileVerify;
	}

	public void setMobileVerify(int mobileVerify) {
		this.mobileVerify = mobileVerify;
	}

	public Integer getIszhuizhui() {
		return iszhuizhui;
	}

	public void setIszhuizhui(Integer iszhuizhui) {
		this.iszhuizhui = iszhuizhui;
	}

	public int getLocalstatus() {
		return localstatus;
	}

	public void setLocalstatus(int localstatus) {
		this.localstatus = localstatus;
	}

	public int getNewMessageNotify() {
		return newMessageNotify;
	}

	public void setNewMessageNotify(int newMessageNotify) {
		this.newMessageNotify = newMessageNotify;
	}

	public String[] getFriendImg() {
		return friendImg;
	}
}
