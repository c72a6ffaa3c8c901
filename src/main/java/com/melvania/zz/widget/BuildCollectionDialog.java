/*
 * Shows a one-line dialog in the collection dialog style whose single text view acts as the
 * confirm button. Callers set its label with setTitle and its action with setSureListener. The
 * dialog's own onClick, which dismisses on that view, takes effect only if a caller registers this
 * dialog as the listener.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.R;

public class BuildCollectionDialog extends Dialog implements View.OnClickListener{

	public TextView textView;
	public Context context;
	public BuildCollectionDialog(Context context,int theme) {  
        super(context, R.style.collection_Theme_dialog);
        initView(context);
    }
	public BuildCollectionDialog(Context context) {  
        super(context, R.style.collection_Theme_dialog);
        initView(context);
        this.context = context;
    }
	public void setSureListener(android.view.View.OnClickListener myListener){
		textView.setOnClickListener(myListener);
	}
	public void setTitle(String title){
		textView.setText(title);
	}
	/**
	 * Runs in both constructors, so textView exists before setTitle or setSureListener is called.
	 */
	public void initView(Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.collection_dialog, null);
		setContentView(v);
		textView = (TextView)v.findViewById(R.id.collectionTv);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.collectionTv:
			dismiss();
			break;

		default:
			break;
		}
	}
	
}
