// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** 新浪微博 */
public class SinaWeibo extends Platform {

	public static final String NAME = SinaWeibo.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}
}
