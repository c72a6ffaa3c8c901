/*
 * Runs work on a background thread, then on the main thread passes itself and the result to the
 * owning activity's executeTaskResult, so one activity can tell several tasks apart by instance.
 */
package com.melvania.zz.task;

import android.os.AsyncTask;

import com.melvania.zz.BaseActivity;

/**
 * 页面异步任务基类: 后台执行doInBackground, 结果交给所属页面的executeTaskResult
 */
public abstract class BaseTask extends AsyncTask<Object, Integer, Object> {

	protected BaseActivity activity;

	public BaseTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.executeTaskResult(this, result);
	}
}
