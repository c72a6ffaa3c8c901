// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.framework;

/**
 * 平台上授权(绑定)的帐号。这里从未授权成功，没有帐号。
 */
public class PlatformDb {

	/** 绑定帐号的用户名，没有绑定时为 null */
	public String getUserName() {
		return null;
	}
}
