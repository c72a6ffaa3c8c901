/*
 * Uploads one image on a worker thread and, when the upload call returns a non-null address,
 * appends it to a list shared with the other upload runnables.
 */
package com.melvania.zz.net.thread;

import android.content.Context;

import com.melvania.zz.net.FoundCircleHttpUtils;

import java.util.List;

/**
 * 上传一张图片，把返回的图片地址加入 urls（多个线程同时上传）
 */
public class AsyncUploadImg implements Runnable {

	private Context context;
	private String path;
	private List<String> urls;

	public AsyncUploadImg(Context context, String path, List<String> urls) {
		this.context = context;
		this.path = path;
		this.urls = urls;
	}

	@Override
	public void run() {
		String url = FoundCircleHttpUtils.uploadImg(context, path);
		if (url != null) {
			// Several runnables add to the same list, so each add locks on the list itself.
			synchronized (urls) {
				urls.add(url);
			}
		}
	}
}
