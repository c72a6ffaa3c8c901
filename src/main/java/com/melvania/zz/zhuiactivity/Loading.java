/*
 * A loading dialog type that only passes its context to LoadingDialog and adds nothing else.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Context;

import com.melvania.zz.util.LoadingDialog;

/** 请求时的等待框, 请求结束后由HttpConnection关闭 */
public class Loading extends LoadingDialog {

	public Loading(Context context) {
		super(context);
	}
}
