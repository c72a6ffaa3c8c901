/*
 * Confirmation dialog inflated from delete_dialog with a message line and two buttons labelled 确定
 * and 取消. The cancel button closes the dialog through onClick, and the caller supplies the confirm
 * action with setMyListener. Only the one-argument constructor inflates the layout; with the theme
 * constructor the view fields stay null.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.R;

public class DeleteDialog extends Dialog implements View.OnClickListener{

	private TextView dialogMsg;
	private TextView sureDelteTV;
	private TextView cancleDeleteTV;

	private String sureDelteStr = "确定";
	private String cancleDeleteStr = "取消";
 
	public DeleteDialog(Context context) {
		super(context, R.style.Delete_Theme_dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
		dialogMsg = (TextView) v.findViewById(R.id.dialogMsg);
		sureDelteTV = (TextView) v.findViewById(R.id.sureDelete);
		cancleDeleteTV = (TextView) v.findViewById(R.id.cancelDelete);
		sureDelteTV.setText(sureDelteStr);
		cancleDeleteTV.setText(cancleDeleteStr);
		cancleDeleteTV.setOnClickListener(this);
		setContentView(v);
	}

	public DeleteDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Overloads Dialog.setTitle for String arguments and writes to the message TextView rather
	 * than the window title.
	 */
	public void setTitle(String areYouSureStr)
	{
		dialogMsg.setText(areYouSureStr);
	}
	
	/**
	 * The confirm button has no listener until this is called.
	 */
	public void setMyListener(android.view.View.OnClickListener l)
	{
		sureDelteTV.setOnClickListener(l);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId())
		{
		case R.id.cancelDelete:
			if(this != null)
				this.cancel();
			break;		
		}
	}
}
