/*
 * Wraps one ShareSDK platform, looked up by name at construction, to bind an account, read the
 * bound user name, unbind and share. Authorization and share results come back through the
 * listener given to setPlatformActionListener, so set it before calling authorize or a share
 * method. Each share method fills a ShareParams with different fields and hands it to the same
 * platform.
 */
package com.melvania.zz.oauth;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.melvania.zz.bean.Details;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.OAuthAccount;
import com.melvania.zz.bean.QunBoArticle;

/**
 * 第三方平台（新浪微博、腾讯微博、微信、朋友圈）的绑定帐号和分享，经 ShareSDK
 */
public class OAuthContext {

	private Platform platform;

	/**
	 * @param platformName 平台名，如 SinaWeibo.NAME
	 */
	public OAuthContext(Context context, String platformName) {
		platform = ShareSDK.getPlatform(platformName);
	}

	/** 授权、分享的结果回调 */
	public void setPlatformActionListener(PlatformActionListener listener) {
		platform.setPlatformActionListener(listener);
	}

	/** 本平台绑定的帐号，未绑定时用户名为"" */
	public OAuthAccount getOAuthAccount() {
		OAuthAccount account = new OAuthAccount();
		// Reads the name from the platform's stored data; a null or empty name becomes "" so
		// callers can test binding with isEmpty.
		String userName = platform.getDb().getUserName();
		account.setUserName(TextUtils.isEmpty(userName) ? "" : userName);
		return account;
	}

	/** 授权(绑定帐号)，结果回调监听器 */
	public void authorize() {
		platform.authorize();
	}

	/** 解除绑定 */
	public void removeAccount() {
		platform.removeAccount();
	}

	/** 分享互动圈的一条说说：文字和第一张图片 */
	public void share(GroupShareMessage msg) {
		StringBuilder text = new StringBuilder();
		String imageUrl = null;
		// Only the first image detail becomes the share image, and every non-null text detail is
		// joined in order with no separator; e.g. text "a", image X, text "b", image Y gives text
		// "ab" and image X.
		for (Details detail : msg.details_List) {
			if (detail.contentType == 1) {// 图片
				if (imageUrl == null) {
					imageUrl = detail.content;
				}
			} else if (detail.content != null) {// 文字
				text.append(detail.content);
			}
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text.toString());
		// imageUrl stays null when the message has no image detail.
		sp.setImageUrl(imageUrl);
		platform.share(sp);
	}

	/** 分享群播台资讯：标题、摘要、图片和网页地址 */
	public void share(QunBoArticle article) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(article.getTitle());
		sp.setText(article.getAbstract_());
		sp.setImageUrl(article.getImage());
		sp.setUrl(article.getUrl());
		platform.share(sp);
	}

	/** 分享一段文字和本地图片 */
	public void sharePic(String text, String imagePath) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		sp.setImagePath(imagePath);
		platform.share(sp);
	}
}
