/*
 * Parses the JSON body of a shared-link chat message into title, source, link and image fields.
 */
package com.melvania.zz.bean;

import com.google.gson.Gson;

/**
 * 聊天里分享的链接: 消息"clzz@-shareNews"后的 {"content","source","url","urlImg"}
 */
public class ShareNewsChatBean {
	private String content; // 标题
	private String source; // 来源
	private String url; // 链接地址
	private String urlImg; // 链接图片

	/**
	 * Drops any prefix before the first '{' and hands the rest to Gson. It returns null for null
	 * input or text with no '{'; malformed JSON after the brace makes Gson throw.
	 */
	public static ShareNewsChatBean getShareNews(String json) {
		if (json == null || json.indexOf('{') < 0) {
			return null;
		}
		return new Gson().fromJson(json.substring(json.indexOf('{')), ShareNewsChatBean.class);
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlImg() {
		return urlImg;
	}
}
