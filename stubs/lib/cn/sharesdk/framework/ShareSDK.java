// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** 按平台名(各平台的 NAME)取平台，未知的名字返回 null */
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}
}
