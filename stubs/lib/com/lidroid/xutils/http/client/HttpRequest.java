// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.http.client;

/**
 * 只用作请求方法 HttpMethod 的外层类。
 */
public class HttpRequest {

	/** 请求方法（本应用只用 POST） */
	public enum HttpMethod {
		/**
		 * This stub has only POST; xUtils' HttpMethod also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
