/*
 * Modal waiting dialog with a spinner and text supplied by the caller; the caller decides whether
 * the back key can cancel it, while touches outside never close it.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvania.zz.R;

/**
 * 网络请求中(上传、发送、获取数据)的等待框
 */
public class HttpDialog extends Dialog {

	private ProgressBar loading;
	private TextView tv_tips;

	/**
	 * @param msg 提示语, 如"正在上传..."
	 * @param cancelable 能否用返回键取消
	 */
	public HttpDialog(Context context, String msg, boolean cancelable) {
		super(context, R.style.Dialog);
		setContentView(R.layout.http_dialog_sending);
		loading = (ProgressBar) findViewById(R.id.loading);
		// Indeterminate, because no progress value is passed to this dialog.
		loading.setIndeterminate(true);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setText(msg);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
