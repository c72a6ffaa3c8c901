// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.exception;

/**
 * HttpUtils 请求失败时交给 RequestCallBack.onFailure 的异常。
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
