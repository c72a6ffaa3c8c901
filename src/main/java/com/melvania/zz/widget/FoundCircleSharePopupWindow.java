/*
 * A bottom-sheet dialog that offers five share targets for one GroupShareMessage, plus a cancel
 * button. A click first dismisses the sheet. It then either opens Share2FoundCircle with the
 * message as JSON or asks for confirmation in a ShareDialog. After confirmation, an OAuthContext
 * for the chosen platform shares the message and reports the outcome to the handler as message
 * 1012 with a status text. setHandler must therefore be called before any external share finishes.
 */
package com.melvania.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.oauth.OAuthContext;
import com.melvania.zz.zhuiactivity.Share2FoundCircle;

import java.util.HashMap;

/**
 * 分享菜单
 */
public class FoundCircleSharePopupWindow extends Dialog implements View.OnClickListener{

	private BaseActivity activity;
	/**
	 * Receives share results and stays null until setHandler is called.
	 */
	private Handler mHandler;

	
	public  void setHandler(Handler mHandler){
		this.mHandler = mHandler;
	}
	
	/**
	 * 要发送的分享信息
	 */
	private GroupShareMessage msg;
	
	public FoundCircleSharePopupWindow(BaseActivity activity, GroupShareMessage msg) {
		super(activity, R.style.BottomDialogStyle);
		this.activity = activity;
		this.msg = msg;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.found_circle_share_popup,
				null);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		//添加监听器
		layout.findViewById(R.id.layout_weibo).setOnClickListener(this);	
		layout.findViewById(R.id.layout_tengxun).setOnClickListener(this);
		layout.findViewById(R.id.layout_hudongquan).setOnClickListener(this);
		layout.findViewById(R.id.layout_weixin).setOnClickListener(this);
		layout.findViewById(R.id.layout_pengyouquan).setOnClickListener(this);
		layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
		Window win = getWindow();
		// 设置显示位置
		win.setGravity(Gravity.BOTTOM);
		//设置宽度，占满全屏
		WindowManager.LayoutParams lp = win.getAttributes();

		// The width comes from the activity's screen width, so the sheet spans the full width. The
		// window's own attribute object is changed in place and then applied.
		lp.width = activity.getScreenWidth();

		onWindowAttributesChanged(lp);
		// 设置点击外围可消失
		setCancelable(true);
		// Tapping outside the sheet or pressing back closes it.
		setCanceledOnTouchOutside(true);
	}
	
	private void share(String title, String Content, final String name) {
		// A new confirmation dialog is built for each share, and nothing is shared until its
		// confirm button is pressed.
		final ShareDialog share = new ShareDialog(activity);
		share.setTitleStr(title);
		share.setContentStr(Content);
		share.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share.dismiss();
				// name selects the platform the message is shared to.
				OAuthContext oc = new OAuthContext(activity, name);
				oc.setPlatformActionListener(new PlatformActionListener() {					
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						t.printStackTrace();
						// All three outcomes use what=1012 and differ only in the text carried in
						// obj.
						mHandler.sendMessage(mHandler.obtainMessage(1012,"分享出错"));
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						mHandler.sendMessage(mHandler.obtainMessage(1012,"撤销验证"));
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
						mHandler.sendMessage(mHandler.obtainMessage(1012,"分享成功"));
					}
				});
				oc.share(msg);
				
			}
		});
		share.show();
	}
	
	@Override
	public void onClick(View v) {
		// The sheet is dismissed before dispatch, so the cancel button, which has no case, only
		// closes it.
		dismiss();
		switch (v.getId()) {
		case R.id.layout_weibo:
			share("分享到新浪微博", "你确定分享到新浪微博吗？", SinaWeibo.NAME);
			break;
		case R.id.layout_tengxun:
			share("分享到腾讯微博", "你确定分享到腾讯微博吗？", TencentWeibo.NAME);
			break;
		case R.id.layout_hudongquan:
			// The in-app circle skips confirmation and OAuth. The message is passed to
			// Share2FoundCircle as a Gson JSON string under the key "jsonStr".
			Intent intent = new Intent();
			intent.setClass(activity, Share2FoundCircle.class);
			Gson gson = new Gson();
			String jsonStr = gson.toJson(msg);
			intent.putExtra("jsonStr", jsonStr);
			activity.startActivity(intent);
			break;
		case R.id.layout_weixin:
			share("分享到微信", "你确定分享到微信吗？", Wechat.NAME);
			break;
		case R.id.layout_pengyouquan:
			share("分享到微信朋友圈", "你确定分享到微信朋友圈吗？", WechatMoments.NAME);
			break;
		}
	}
}
