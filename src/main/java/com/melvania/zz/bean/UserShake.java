/*
 * Pairs a UserInfo with a distance string and a friend flag for one shake result, with xUtils
 * annotations for persistence. The UserInfo is linked through a foreign-key column rather than
 * stored inline.
 */
package com.melvania.zz.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 摇一摇对象
 */
public class UserShake implements Serializable{
	private static final long serialVersionUID = 1L;
	@Id(column="id")
	private long id;
	/**
	 * The tUserInfoId column refers to the _id column of the related UserInfo record.
	 */
	@Foreign(column="tUserInfoId",foreign="_id")
	private UserInfo tUserInfo;
	@Column(column="distance")
	private String distance;
	/**
	 * This is a primitive int, so it reads 0 (not a friend) until it is set.
	 */
	@Column(column="isFriend")
	private int isFriend;//是否为好友,0-不是好友,1-是好友
	
	/**
	 * 获取距离
	 * @return
	 */
	public String getDistance() {
		return distance;
	}
	/**
	 * 设置距离
	 * @param distance
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * 获取摇一摇用户信息
	 * @return
	 */
	public UserInfo gettUserInfo() {
		return tUserInfo;
	}
	/**
	 * 设置摇一摇用户信息
	 * @param tUserInfo
	 */
	public void settUserInfo(UserInfo tUserInfo) {
		this.tUserInfo = tUserInfo;
	}
	/**
	 * 获取摇一摇id
	 * @return
	 */
	public long getId() {
		return id;
	}
	/**
	 * 设置摇一摇id
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}
	public int getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}
	
}
