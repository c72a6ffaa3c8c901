/*
 * Dialog inflated from exit_dialog with a message and two buttons labelled 重新登录 and 取消. Neither
 * button has a listener until the caller sets them through setMyListener and setCancleListener.
 * Only the one-argument constructor inflates the layout, so the setters need it.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.R;

public class ExitDialog extends Dialog implements View.OnClickListener{

	private TextView dialogMsg;
	private TextView sureDelteTV;
	private TextView cancleDeleteTV;

	private String sureDelteStr = "重新登录";
	private String cancleDeleteStr = "取消";

	public ExitDialog(Context context) {
		super(context, R.style.Delete_Theme_dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.exit_dialog, null);
		dialogMsg = (TextView) v.findViewById(R.id.dialogMsg);
		sureDelteTV = (TextView) v.findViewById(R.id.sureDelete);
		cancleDeleteTV = (TextView) v.findViewById(R.id.cancelDelete);
		sureDelteTV.setText(sureDelteStr);
		cancleDeleteTV.setText(cancleDeleteStr);
		setContentView(v);
	}

	public ExitDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Overloads Dialog.setTitle for String arguments, filling the message TextView instead of the
	 * window title.
	 */
	public void setTitle(String areYouSureStr)
	{
		dialogMsg.setText(areYouSureStr);
	}

	public void setMyListener(android.view.View.OnClickListener l)
	{
		sureDelteTV.setOnClickListener(l);
	}

	/**
	 * The cancel button does nothing on tap until a listener is given here.
	 */
	public void setCancleListener(android.view.View.OnClickListener l){
		cancleDeleteTV.setOnClickListener(l);
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId())
		{

		}
	}
}
