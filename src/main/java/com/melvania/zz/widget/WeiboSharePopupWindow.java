/*
 * Shows a bottom sheet of actions for one link passed in as content: open it with an external VIEW
 * intent, copy it to the clipboard, save it to the user's collection, or cancel. Each click closes
 * the dialog before acting, and the cancel item has no case, so it only closes. Saving makes a
 * network call on a new thread and reports through andler, which shows a success or failure toast
 * on the thread that created the dialog.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiboSharePopupWindow extends Dialog implements
		android.view.View.OnClickListener {
	private BaseActivity activity;
	private WebSettings setting;

	private String url;

	private Handler mHandler;

	private List<String> list = new ArrayList<String>();

	private String q_id;
	private String authId;

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	/**
	 * content is stored as url and is used by every action.
	 */
	public WeiboSharePopupWindow(BaseActivity context, String content) {
		super(context, R.style.BottomDialogStyle);
		this.activity = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View win = inflater.inflate(R.layout.dialog_netitem_selects, null);
		addContentView(win, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(win);
		win.findViewById(R.id.Layout_net).setOnClickListener(this);
		win.findViewById(R.id.Layout_copy).setOnClickListener(this);
		win.findViewById(R.id.Layout_collection).setOnClickListener(this);
		win.findViewById(R.id.Layout_cancel).setOnClickListener(this);
		

		SharePreferenceUtil.getUser(context);
		this.url = content;

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams wl = window.getAttributes();
		// Full screen width together with bottom gravity makes the dialog span the bottom edge.
		wl.width = context.getScreenWidth();
		onWindowAttributesChanged(wl);
		// A back press or a touch outside closes it without running any action.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	public void setSetting(WebSettings setting) {
		this.setting = setting;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog closes even if an action below throws.
		dismiss();
		switch (v.getId()) {
		case R.id.Layout_net:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// The link string is parsed as it is, and the system chooses the app that handles it.
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			activity.startActivity(intent);
			break;
		case R.id.Layout_collection:
			new Thread(){
				@Override
				public void run() {
					// The network call runs off the UI thread; its boolean result becomes code
					// 1000 for success or 2000 for failure.
					boolean Success= MeDateHttpUtils.CreateCollectionInfoList(UserInfo.uid,url,"2","外部链接");
					if(Success){
						andler.sendEmptyMessage(1000);
					}else{
						andler.sendEmptyMessage(2000);
					}
				}
			}.start();
			
			break;
		case R.id.Layout_copy:
			ClipboardManager cmb = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// android.text.ClipboardManager stores the link as plain text.
			cmb.setText(url);
			Toast.makeText(activity, "已成功复制链接地址到剪切板",
					2000).show();
			break;
		}
	}

	/**
	 * Built on the constructing thread's looper, so the toasts show there even though the result
	 * comes from a worker thread.
	 */
	private Handler andler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};
}
