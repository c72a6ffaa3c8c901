/*
 * Bottom sheet with two configurable rows and a cancel row. Callers set each row's text and click
 * listener after construction, which works because those views are found in the constructor. The
 * dialog's own onClick is attached only to the cancel row and just dismisses. A row click runs
 * only the caller's listener, so closing the sheet is up to that listener.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;

public class SecondItemDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private LinearLayout Layout_one;
	private LinearLayout Layout_two;
	private TextView text_one;
	private TextView text_two;

	public void setOneListener(View.OnClickListener myListener) {
		Layout_one.setOnClickListener(myListener);
	}

	public void setTwoListener(View.OnClickListener myListener) {
		Layout_two.setOnClickListener(myListener);
	}

	public void setText_one(String text_oneStr) {
		text_one.setText(text_oneStr);
	}

	public void setText_two(String text_twoStr) {
		text_two.setText(text_twoStr);
	}
	public SecondItemDialog(Context context) {
		super(context, R.style.BottomDialogStyle);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_sexitem_selects, null);
		this.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		// Looked up through the dialog after setContentView, so they resolve in the inflated
		// layout.
		Layout_one = (LinearLayout) findViewById(R.id.Layout_one);
		Layout_two = (LinearLayout) findViewById(R.id.Layout_two);
		text_one = (TextView) layout.findViewById(R.id.text_one);
		text_two = (TextView) layout.findViewById(R.id.text_two);
		layout.findViewById(R.id.Layout_cancel).setOnClickListener(this);
		Window win = getWindow();
		// 一定要设置Gravity，否则可能出现效果图不对
		win.setGravity(Gravity.BOTTOM);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = win.getAttributes();
		// The cast requires a BaseActivity context; any other Context throws ClassCastException
		// here.
		lp.width = ((BaseActivity) context).getScreenWidth(); // 宽度
		onWindowAttributesChanged(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		default:
			break;
		}
	}
}
