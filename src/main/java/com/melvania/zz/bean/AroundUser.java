/*
 * A serializable user bean whose accessors only store and return values, with nulls allowed for
 * every field. It carries display names, contact data, image URLs and two distance strings.
 * Nothing here computes or checks any of them.
 */
package com.melvania.zz.bean;

import java.io.Serializable;

/**
 * 
 * Title:AroundUser<br/>
 * Description:用户实体类<br/>
 */
public class AroundUser  implements Serializable{
	
	private Integer id;
	private Integer userTypeId;
	private String name;
	private String zhuiname;
	private String nickname;
	private String showname;
	private String head;
	private String headImageUrl;
	private String mobile;
	private String email;
	private Integer isReviewUser;
	private String remark;
	/**
	 * distance and mdistance are separate strings. Nothing here derives one from the other or
	 * parses either as a number.
	 */
	private String distance;
	private String  mysignature;
	/**
	 * isFriend and isReviewUser are Integer flags with no fixed range here, and they may be null.
	 */
	private Integer isFriend;
	/**
	 * sex is an Integer here, whereas Allies stores sex as a String.
	 */
	private Integer sex;
	private String mdistance;
	public Integer getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getMysignature() {
		return mysignature;
	}

	public void setMysignature(String mysignature) {
		this.mysignature = mysignature;
	}

	/**
	 * These two fields sit below some accessors but are ordinary instance state like the others.
	 */
	private String bgImageUrl; 
	private String chatImgUrl;

	public String getBgImageUrl() {
		return bgImageUrl;
	}

	public void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
	}

	public String getChatImgUrl() {
		return chatImgUrl;
	}

	public void setChatImgUrl(String chatImgUrl) {
		this.chatImgUrl = chatImgUrl;
	}

	public String getMdistance() {
		return mdistance;
	}

	public void setMdistance(String mdistance) {
		this.mdistance = mdistance;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String  distance) {
		this.distance = distance;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(Integer userTypeId) {
		this.userTypeId = userTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZhuiname() {
		return zhuiname;
	}

	public void setZhuiname(String zhuiname) {
		this.zhuiname = zhuiname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getIsReviewUser() {
		return isReviewUser;
	}

	public void setIsReviewUser(Integer isReviewUser) {
		this.isReviewUser = isReviewUser;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
	
}
