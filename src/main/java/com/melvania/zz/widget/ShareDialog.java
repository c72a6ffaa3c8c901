/*
 * Two-button confirmation dialog whose title, message and button labels can be changed after
 * construction. Each setter stores the value and writes it straight to its view. Cancel closes the
 * dialog. The confirm button does nothing until setSureListener installs a caller's listener,
 * which then owns dismissing.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.R;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener{
	
	private String contentStr = "";
	
	private Context context;
	
	/**
	 * Default labels for confirm and cancel, shown until the setters replace them.
	 */
	private String sureDelteStr = "发送",cancleDeleteStr = "取消";
	
	private String titleStr = "";
	
	private TextView dialogTitle,dialogMsg,sureDelteTV,cancleDeleteTV;
	
	public ShareDialog(Context context) {
		super(context,R.style.Delete_Theme_dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.share_dialog,null);
		dialogTitle = (TextView) v.findViewById(R.id.dialogTitle);
		dialogMsg = (TextView) v.findViewById(R.id.dialogMsg);
		sureDelteTV = (TextView) v.findViewById(R.id.sureDelete);
		cancleDeleteTV = (TextView) v.findViewById(R.id.cancelDelete);
		// The fields still hold their defaults here, so title and message start empty.
		dialogMsg.setText(contentStr);
		dialogTitle.setText(titleStr);
		sureDelteTV.setText(sureDelteStr);
		cancleDeleteTV.setText(cancleDeleteStr);
		cancleDeleteTV.setOnClickListener(this);
		sureDelteTV.setOnClickListener(this);
		setContentView(v);
	}
	
	public void setCancleDeleteStr(String cancleDeleteStr) {
		this.cancleDeleteStr = cancleDeleteStr;
		cancleDeleteTV.setText(cancleDeleteStr);
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
		dialogMsg.setText(contentStr);
	}

	public void setSureDelteStr(String sureDelteStr) {
		this.sureDelteStr = sureDelteStr;
		sureDelteTV.setText(sureDelteStr);
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
		dialogTitle.setText(titleStr);
	}

	/**
	 * Replaces this dialog as the confirm button's listener, so onClick never sees confirm clicks
	 * afterwards.
	 */
	public void setSureListener(View.OnClickListener l){
		sureDelteTV.setOnClickListener(l);
	}
	
	/**
	 * Only the cancel button is handled; cancel() closes the dialog and fires any cancel listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelDelete:
			if(this != null){
				cancel();
			}
			break;
		}
	}

}
