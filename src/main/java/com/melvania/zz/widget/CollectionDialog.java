/*
 * Confirm dialog that saves a collection item to the server. A tap on the text view starts a
 * background thread that sends the item's uid, content, type and source through
 * MeDateHttpUtils.CreateCollectionInfoList. The thread posts the boolean result to the caller's
 * Handler as message 1008, and the dialog dismisses at once without waiting.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.CollectionBean_http;
import com.melvania.zz.net.MeDateHttpUtils;

public class CollectionDialog extends Dialog implements View.OnClickListener{

	public TextView textView;
	public CollectionBean_http collection;
	public Context context;
	public Handler mhandler;
	public CollectionDialog(Context context,int theme,CollectionBean_http collection,Handler handler) {  
        super(context, R.style.collection_Theme_dialog);
        initView(context);
        this.collection = collection;
        this.mhandler = handler;
    }
	public CollectionDialog(Context context,CollectionBean_http collection,Handler handler) {  
        super(context, R.style.collection_Theme_dialog);
        initView(context);
        this.context = context;
        this.collection = collection;
        this.mhandler = handler;
    }
	
	public void initView(Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.collection_dialog, null);
		setContentView(v);
		textView = (TextView)v.findViewById(R.id.collectionTv);
		textView.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.collectionTv:
			// The request runs off the main thread, and the handler carries the result back to its
			// own thread.
			new Thread(){
				public void run() {
					boolean b = false;
					// With no collection item nothing is sent and the handler gets no message.
					if (collection != null) {
						b = MeDateHttpUtils.CreateCollectionInfoList(collection.uid,
								collection.content, collection.type, collection.source);
						mhandler.sendMessage(mhandler.obtainMessage(1008,b));
					}
				};
			}.start();
			dismiss();
			break;

		default:
			break;
		}
	}
	
}
