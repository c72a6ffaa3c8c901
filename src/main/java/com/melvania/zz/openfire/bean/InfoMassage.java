/*
 * Holds one chat message or conversation entry as a serializable bean: ids, sender details, text,
 * time, read and send flags, voice data and optional location data. Its two bitmap fields are
 * transient, so they come back null after deserialization, and getUserHeadIcon(Context) then falls
 * back to a default head image. setTime(Long, ChatMsgManager) shares a last-shown time with the
 * manager, so feeding messages in time order decides which ones get a visible timestamp.
 */
package com.melvania.zz.openfire.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvania.zz.R;
import com.melvania.zz.baidu.BaiduData;
import com.melvania.zz.util.ChatMsgManager;

import java.io.Serializable;

public class InfoMassage implements Serializable {
	/**
	 * Java deserialization compares this id, so objects saved before a field change still load
	 * while it stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private Integer infoId;
	private Long userId;
	private Long groupId;
	/**
	 * Transient, so it is not written when serialized and reads back as null.
	 */
	private transient Bitmap userHeadIcon;
	private String userNickName;
	private String massageContent;
	private Long otherId;
	private Long time;
	private int isHaveRead;
	private int isSendSuccess;
	private int count;
	private int type;
	private int sendType;
	/**
	 * Boxed, so it stays null until set, and unboxing a null value throws.
	 */
	private Integer is_last;
	private Integer isTop;
	private String headImageUrl;
	private String sortLetters;
	
	/**
	 * Only setTime(Long, ChatMsgManager) or setisShowtime turn this on.
	 */
	private boolean isShowtime = false;
	private BaiduData baiduMsg;
	private boolean isComMeg = true;
	private String resourcePath;
	private String voicetime;
	/**
	 * Holds a drawable resource id, not a bitmap; it starts at the playing-voice image and
	 * setvoiceimg replaces it.
	 */
	private int voice_img = R.drawable.chatto_voice_playing;
	private int unReadCount;
	/**
	 * Transient like userHeadIcon, so it is lost on serialization.
	 */
	private transient Bitmap bit;
	private String remark;
	private int distanse;
	  
	
	public int getDistanse() {
		return distanse;
	}
	public void setDistanse(int distanse) {
		this.distanse = distanse;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Bitmap getBit() {
		return bit;
	}
	public void setBit(Bitmap bit) {
		this.bit = bit;
	}
	public int getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	/**
	 * When no icon is set, this decodes the default head resource on every call and does not store
	 * the result in userHeadIcon.
	 */
	public Bitmap getUserHeadIcon(Context pContext) {
		if(null == userHeadIcon){
			return BitmapFactory.decodeResource(pContext.getResources(),R.drawable.icon_defaulthead_small);
		}else
		return userHeadIcon;
	}
	public Integer getIsTop() {
		return isTop;
	}
	public void setIsTop(Integer isTop) {
		this.isTop = isTop;
	}
	public Long getOtherId() {
		return otherId;
	}
	public void setOtherId(Long otherId) {
		this.otherId = otherId;
	}
	
	public int getSendType() {
		return sendType;
	}
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
	
	public int getIsHaveRead() {
		return isHaveRead;
	}
	public void setIsHaveRead(int isHaveRead) {
		this.isHaveRead = isHaveRead;
	}
	public int getIsSendSuccess() {
		return isSendSuccess;
	}
	public void setIsSendSuccess(int isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}
	
	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	/**
	 * Returns null when no icon is set, unlike the Context overload.
	 */
	public Bitmap getUserHeadIcon() {
		return userHeadIcon;
	}
	public void setUserHeadIcon(Bitmap userHeadIcon) {
		this.userHeadIcon = userHeadIcon;
	}
	public Integer getIs_last() {
		return is_last;
	}
	public void setIs_last(Integer is_last) {
		this.is_last = is_last;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public Integer getInfoId() {
		return infoId;
	}
	public void setInfoId(Integer infoId) {
		this.infoId = infoId;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public void setvoiceimg(int voiceimg) {
		this.voice_img = voiceimg;
	}
	public int getvoiceimg() {
		return voice_img;
	}
	public String getvoicetime() {
		return voicetime;
	}
	public void setvoicetime(String voice_time) {
		this.voicetime = voice_time;
	}
	public String getMassageContent() {
		return massageContent;
	}
	public void setMassageContent(String massageContent) {
		this.massageContent = massageContent;
	}
	public Long getTime() {
		return time;
	}
	// Marks the message to show its time when it is the first one or at least a minute after the last shown time.
	public void setTime(Long newtime,ChatMsgManager info_list) {
		// The time is stored first, whether or not the timestamp ends up shown.
		this.time = newtime;
		// With no shown time yet, this message starts the sequence and shows its time.
		if(info_list.getLastTime() == null){
			info_list.setLastTime(time);
			this.setisShowtime(true);
		}
		else{
			// The gap is measured from the last shown time, not from the previous message. For
			// example, with the last shown time at 100000, a new time of 159999 gives 59999 and is
			// not shown. A new time of 160000 gives 60000, is shown and becomes the new last time.
			// An earlier time gives a negative gap and is not shown.
			if(newtime - info_list.getLastTime() >= 60000){
				info_list.setLastTime(time);
				this.setisShowtime(true);
			}
		}
	}
	/**
	 * Sets only the time, leaving isShowtime and the manager's last time unchanged.
	 */
	public void setTime(Long newtime) {
		this.time = newtime;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public BaiduData getBaiduMsg() {
		return baiduMsg;
	}
	public void setBaiduMsg(BaiduData baiduMsg) {
		this.baiduMsg = baiduMsg;
	}
	public boolean getIsComMeg() {
		return isComMeg;
	}
	public void setIsComMeg(boolean isComMsg) {
		this.isComMeg = isComMsg;
	}
	public boolean getisShowtime() {
		return isShowtime;
	}
	public void setisShowtime(boolean isShowtime) {
		this.isShowtime = isShowtime;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	@Override
	public String toString() {
		// Leaves out remark and distanse; the bitmaps print through Bitmap's own toString.
		return "InfoMassage [infoId=" + infoId + ", userId=" + userId
				+ ", groupId=" + groupId + ", userHeadIcon=" + userHeadIcon
				+ ", userNickName=" + userNickName + ", massageContent="
				+ massageContent + ", otherId=" + otherId + ", time=" + time
				+ ", isHaveRead=" + isHaveRead + ", isSendSuccess="
				+ isSendSuccess + ", count=" + count + ", type=" + type
				+ ", sendType=" + sendType + ", is_last=" + is_last
				+ ", isTop=" + isTop + ", headImageUrl=" + headImageUrl
				+ ", sortLetters=" + sortLetters + ", isShowtime="
				+ isShowtime + ", baiduMsg=" + baiduMsg + ", isComMeg="
				+ isComMeg + ", resourcePath=" + resourcePath + ", voicetime="
				+ voicetime + ", voice_img=" + voice_img + ", unReadCount="
				+ unReadCount + ", bit=" + bit + "]";
	}
	
	
}
