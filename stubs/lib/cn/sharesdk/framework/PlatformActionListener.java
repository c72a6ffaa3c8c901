// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.framework;

import java.util.HashMap;

/** 授权、分享的结果回调 */
public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}
