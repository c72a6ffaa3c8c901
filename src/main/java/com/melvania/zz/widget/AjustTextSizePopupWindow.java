/*
 * A bottom dialog that lets the user pick one of four text zoom levels for a WebSettings passed
 * in. The constructor fills four labels and marks the one whose zoom equals the current
 * getTextZoom value as selected. It routes every label's click to onClick, which writes the
 * matching TEXT_ZOOMS entry back to the settings and closes the dialog.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;

/**
 * 调整网页字体大小: 小、中、大、特大
 */
public class AjustTextSizePopupWindow extends Dialog implements View.OnClickListener {

	/** 各档字体对应的网页文字缩放(%) */
	private static final int[] TEXT_ZOOMS = { 75, 100, 150, 200 };

	private WebSettings setting;
	private TextView[] items;

	public AjustTextSizePopupWindow(BaseActivity activity, WebSettings setting) {
		super(activity, R.style.BottomDialogStyle);
		this.setting = setting;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.ajust_text_size_popup, null);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		// The labels are indexed the same way as TEXT_ZOOMS and names, so index i of each array
		// belongs to the same choice.
		items = new TextView[] { (TextView) layout.findViewById(R.id.t1), (TextView) layout.findViewById(R.id.t2),
				(TextView) layout.findViewById(R.id.t3), (TextView) layout.findViewById(R.id.t4) };
		String[] names = { "小", "中", "大", "特大" };
		// If the current zoom is none of the four values (say 120), no label is shown as selected.
		int current = setting.getTextZoom();
		for (int i = 0; i < items.length; i++) {
			items[i].setText(names[i]);
			// 标出当前字体
			items[i].setSelected(TEXT_ZOOMS[i] == current);
			items[i].setOnClickListener(this);
		}

		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Using the full screen width makes the bottom dialog span edge to edge.
		lp.width = activity.getScreenWidth();
		onWindowAttributesChanged(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == v) {
				// A click on a view that is not one of the four labels changes nothing but still
				// dismisses the dialog.
				setting.setTextZoom(TEXT_ZOOMS[i]);
			}
		}
		dismiss();
	}
}
