/*
 * Describes one row of the UserApply table in the xUtils database layer: two user ids, each with a
 * nickname and a head value, plus a message and the apply and handle times. The column annotations
 * map each persisted field. handleState is excluded from the table and lives only in memory.
 */
package com.melvania.zz.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "UserApply")
public class UserApply implements Serializable {

	/**
	 * This is a primitive long, so an unset id reads as 0 rather than null.
	 */
	@Id(column = "id")
	private long id;
	@Column(column = "uid")
	private long uid;
	@Column(column = "unickName")
	private String unickName;
	@Column(column = "fid")
	private long fid;
	@Column(column = "fnickName")
	private String fnickName;
	@Transient
	private int handleState = 0;// 1记录已读，2同意，3不同意
	@Column(column = "applyTime")
	private long applyTime; // 申请时间
	@Column(column = "handleTime")
	private long handleTime; // 确认时间
	@Column(column = "fhead")
	private String fhead;
	@Column(column = "message")
	private String message;
	@Column(column = "uhead")
	private String uhead;
	
	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUnickName() {
		return unickName;
	}

	public void setUnickName(String unickName) {
		this.unickName = unickName;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public String getFnickName() {
		return fnickName;
	}

	public void setFnickName(String fnickName) {
		this.fnickName = fnickName;
	}

	public int getHandleState() {
		return handleState;
	}

	public void setHandleState(int handleState) {
		this.handleState = handleState;
	}

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public long getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(long handleTime) {
		this.handleTime = handleTime;
	}

	public String getFhead() {
		return fhead;
	}

	public void setFhead(String fhead) {
		this.fhead = fhead;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "UserApply [id=" + id + ", uid=" + uid + ", unickName="
				+ unickName + ", fid=" + fid + ", fnickName=" + fnickName
				+ ", handleState=" + handleState + ", applyTime=" + applyTime
				+ ", handleTime=" + handleTime + ", fhead=" + fhead
				+ ", message=" + message + "]";
	}

}
