/*
 * Serializable record of one station's details, with a getter and a setter for every field; the
 * push service and the clear-content menu read its id and message flag.
 */
package com.melvania.zz.bean;

import java.io.Serializable;

/**
 * 群播台(工会)详情
 */
public class UnionDetail implements Serializable {
	/**
	 * A fixed serialization version keeps data written earlier readable after compatible field
	 * changes, because the id is no longer computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The station id; the push service appends it to "station/" for its topic, and the
	 * clear-content menu deletes stored messages whose unionId equals it.
	 */
	private int id; // 群播台id
	private int userId; // 创建人id
	private String code; // 群播台号
	private String name; // 名称
	private String title; // 标题
	private String icon; // 图标
	private String keyword; // 关键字
	private String homeTitle; // 动态title
	private String description; // 简介
	/**
	 * An int, so an absent status reads as 0.
	 */
	private int status; // 状态
	private String remark; // 备注
	/**
	 * The push service subscribes to this station's topic on connect only when this equals exactly
	 * 1; 0 or any other value leaves the topic out.
	 */
	private int isAcceptMessage; // 是否接收消息
	/**
	 * Defaults to 0 when absent; as a plain int it cannot tell unknown apart from zero.
	 */
	private int count; // 未读消息数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getHomeTitle() {
		return homeTitle;
	}

	public void setHomeTitle(String homeTitle) {
		this.homeTitle = homeTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsAcceptMessage() {
		return isAcceptMessage;
	}

	public void setIsAcceptMessage(int isAcceptMessage) {
		this.isAcceptMessage = isAcceptMessage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
