/*
 * Builds a dimmed, cancelable dialog from main_view_02, sized to the host activity's screen width.
 * While it is being built, it makes the activity's own Layout_title and popup views visible.
 * onClick only dismisses the dialog.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;

public class AddSetDialog extends Dialog implements
		android.view.View.OnClickListener {
	private View view;
	private BaseActivity act;
	public AddSetDialog(BaseActivity act) {
		super(act, R.style.DimDialog);
		this.act=act;
		setContentView(R.layout.main_view_02);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window win = getWindow();
		// 设置Dialog的window属性
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = act.getScreenWidth();
		onWindowAttributesChanged(lp);
		View convertView=findViewById(R.id.rootMyLayout);
		view=convertView;
		// showPop works on views found through the activity, not inside this dialog's layout; the
		// view argument only supplies the VISIBLE constant.
		showPop(view);
	}

	private void showPop(View view) {
		// 显示
		act.findViewById(R.id.Layout_title).setVisibility(view.VISIBLE);
		act.findViewById(R.id.popup).setVisibility(view.VISIBLE);
	}
	@Override
	public void onClick(View arg0) {
		dismiss();
	}
}
