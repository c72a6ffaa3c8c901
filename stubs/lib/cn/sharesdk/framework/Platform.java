// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.framework;

/** 一个分享平台(新浪微博、腾讯微博、微信…) */
public abstract class Platform {
}
