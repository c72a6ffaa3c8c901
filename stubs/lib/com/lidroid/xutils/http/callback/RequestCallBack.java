// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * HttpUtils 的回调，全部在主线程调用：onStart → onLoading… → onSuccess 或 onFailure。
 */
public abstract class RequestCallBack<T> {

	/** 请求开始前 */
	public void onStart() {
	}

	/**
	 * 进度：total 为总字节数（大于 0），current 为已传字节数；isUploading 为 true 表示上传，false 表示下载
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
