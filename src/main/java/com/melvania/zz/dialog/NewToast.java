/*
 * Toast with the custom newtoast layout, showing an icon beside the text near the top of the
 * screen.
 */
package com.melvania.zz.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.R;

public class NewToast extends Toast {

	public NewToast(Context context) {
		super(context);
	}

	/**
	 * 带图标的提示语
	 */
	public static Toast makeText(Context context, int resId,
			CharSequence text, int duration) {
		// Built as a plain Toast, so the result is not a NewToast. Gravity 48 is Gravity.TOP,
		// offset 20 to the right and 120 down.
		Toast result = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.newtoast, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.msg_image);
		TextView textView = (TextView) layout.findViewById(R.id.text_msg);
		imageView.setImageResource(resId);
		textView.setText(text);
		result.setView(layout);
		result.setGravity(48, 20, 120);// 显示在顶部
		result.setDuration(duration);
		return result;
	}

}
