/*
 * Long-press menu for a chat message with two text actions, collection and delete. The owner sets
 * each label with setLeftTitle and setRightTitle and each action with setCollectionListener and
 * setDeleteListener. initView runs in both constructors, so those views exist before the setters
 * are called. The dialog's own onClick is not attached to either view in this class.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.R;

/**
 * 聊天界面长按对话框
 * 
 *
 */
public class ChatDialog extends Dialog implements View.OnClickListener{

	public Context context;
	public Handler mhandler;
	public TextView collection;
	public TextView delete;
	public ChatDialog(Context context, int theme) {
		super(context, R.style.collection_Theme_dialog);
		initView(context);
	}
	
	public ChatDialog(Context context) {
		super(context, R.style.collection_Theme_dialog);
		initView(context);
		// Only this constructor stores context; after the themed constructor the field stays null.
		this.context = context;
	}
	
	
	/**设置收藏点击事件
	 * @param myListener
	 */
	public void setCollectionListener(android.view.View.OnClickListener myListener){
		collection.setOnClickListener(myListener);
	}
	/**设置删除点击事件
	 * @param myListener
	 */
	public void setDeleteListener(android.view.View.OnClickListener myListener){
		delete.setOnClickListener(myListener);
	}
	/**设置删除
	 * @param title
	 */
	public void setRightTitle(String title){
		delete.setText(title);
	}
	/**设置收藏
	 * @param title
	 */
	public void setLeftTitle(String title){
		collection.setText(title);
	}
	public void initView(Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.chat_dialog, null);
		setContentView(v);
		collection = (TextView)v.findViewById(R.id.collection);
		delete = (TextView)v.findViewById(R.id.delete);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.delete:
			
			break;

		default:
			break;
		}
	}
	
}
