package com.melvania.zz.bean;

/**
 * 追踪我的：别人对我动态的评论(type 0)或赞(type 1)，ChaseMe 里的 chaseInfo
 */
public class ChaseInfo {
	private Long id; // 追踪id
	private Long dynamicId; // 动态id
	private Long createTime; // 时间(毫秒)
	private Integer type; // 0 评论 1 赞
	private String comment; // 评论内容
	private String contentType; // 动态内容类型 1 图片
	private String image; // 动态图片
	private String content; // 动态文字

	public Long getId() {
		return id;
	}

	public Long getDynamicId() {
		return dynamicId;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Integer getType() {
		return type;
	}

	public String getComment() {
		return comment;
	}

	public String getContentType() {
		return contentType;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}
}
