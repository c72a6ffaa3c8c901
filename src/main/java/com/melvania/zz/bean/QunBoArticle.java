/*
 * Holds one station article for sharing. Title, summary and image can only be read, while url and
 * articleId have setters so a caller can fill or replace them after the object is built.
 */
package com.melvania.zz.bean;

/**
 * 群播台资讯（/station/getStationMsgById.do 返回的 result），分享时用
 */
public class QunBoArticle {
	private String title; // 标题
	/**
	 * The trailing underscore is there because abstract is a reserved word in Java.
	 */
	private String abstract_; // 摘要
	private String image; // 图片
	private String url; // 资讯网页地址
	private String articleId; // 资讯id

	public String getTitle() {
		return title;
	}

	public String getAbstract_() {
		return abstract_;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
}
