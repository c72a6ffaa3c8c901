/*
 * Removes a fixed chat-image prefix from a string through a static helper that wraps the private
 * constructor.
 */
package com.melvania.zz.bean;

/**
 * 解析聊天的图片路径
 *
 */
public class ImaeChatBean {
	private String imgUrl;
	
	private ImaeChatBean(String imgUrl){
		// replace removes every occurrence, not only a leading one. A null input throws
		// NullPointerException.
		if (imgUrl.contains("clzz@-image:")) {
			this.imgUrl = imgUrl.replace("clzz@-image:", "");
		} else {
			this.imgUrl = imgUrl;
		}
	}
	
	private String getImgUrl(){
		return imgUrl;
	}
	
	public static String getImgUrl(String imgUrl){
		ImaeChatBean ic = new ImaeChatBean(imgUrl);
		return ic.getImgUrl();
	}
}
