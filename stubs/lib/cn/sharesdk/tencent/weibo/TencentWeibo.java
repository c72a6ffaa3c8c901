// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/** 腾讯微博 */
public class TencentWeibo extends Platform {

	public static final String NAME = TencentWeibo.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}
}
