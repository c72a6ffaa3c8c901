/*
 * Waiting dialog whose icon spins only while the dialog is started; the caller supplies the text
 * and decides whether the back key can cancel it, while touches outside never close it.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.R;

/**
 * 加载中对话框: 旋转图标 + 提示语
 */
public class LoadingDialog extends Dialog {

	private ImageView loading_img;
	private TextView loading_text;
	private Animation animation;

	/**
	 * @param tips 提示语, 如"正在加载..."
	 * @param cancelable 能否用返回键取消
	 */
	public LoadingDialog(Context context, String tips, boolean cancelable) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_loading);
		loading_img = (ImageView) findViewById(R.id.loading_img);
		loading_text = (TextView) findViewById(R.id.loading_text);
		loading_text.setText(tips);
		// The animation is loaded once here and reused every time the dialog is shown.
		animation = AnimationUtils.loadAnimation(context, R.anim.roate_progressbar);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started in onStart and cleared in onStop, so the spin runs only while the dialog is
		// visible and restarts on each show.
		loading_img.startAnimation(animation);
	}

	@Override
	protected void onStop() {
		super.onStop();
		loading_img.clearAnimation();
	}
}
