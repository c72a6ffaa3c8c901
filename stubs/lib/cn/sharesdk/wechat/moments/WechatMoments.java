// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/** 微信朋友圈 */
public class WechatMoments extends Platform {

	public static final String NAME = WechatMoments.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}
}
