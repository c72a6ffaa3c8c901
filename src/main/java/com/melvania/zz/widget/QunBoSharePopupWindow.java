/*
 * Bottom sheet dialog offering share, collect, font, complaint and copy actions for one article
 * link. Callers set authId, q_id, the WebSettings and a Handler before showing it. show starts a
 * background fetch of the article details, whose result is stored for later shares. Each button
 * first dismisses the sheet. Network actions run on new threads and report their outcome as text
 * messages to the caller's Handler: what 1012 for shares, 1 for collecting.
 */
package com.melvania.zz.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.QunBoArticle;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.oauth.OAuthContext;
import com.melvania.zz.zhuichatactivity.ComplaintActivity;
import com.melvania.zz.zhuichatactivity.MultiGuildItemActivity;

import java.util.HashMap;

public class QunBoSharePopupWindow extends Dialog implements View.OnClickListener {
	/**
	 * Link that is attached to the fetched article and copied to the clipboard.
	 */
	private String url;
	private BaseActivity activity;
	/**
	 * Caller's handler. It receives result strings in msg.obj and supplies the Message object used
	 * in show.
	 */
	private Handler mHandler;
	/**
	 * Group code passed to the group screen.
	 */
	private String q_id;
	/**
	 * Article id as a decimal string, parsed to long for the station share, collection and
	 * complaint actions.
	 */
	private String authId;
	private WebSettings setting;
	/**
	 * Set on the dialog's handler thread once the fetch started by show completes; passed to the
	 * platform share.
	 */
	private QunBoArticle article;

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

	public void setSetting(WebSettings setting) {
		this.setting = setting;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Sizes the window to the activity's screen width and anchors it at the bottom; this dialog
	 * handles every button's clicks in onClick.
	 */
	public QunBoSharePopupWindow(BaseActivity activity, String url) {
		super(activity, R.style.BottomDialogStyle);
		this.activity = activity;
		this.url = url;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.qunbo_share_popup, null);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		layout.findViewById(R.id.layout_weibo).setOnClickListener(this);
		layout.findViewById(R.id.layout_tengxun).setOnClickListener(this);
		layout.findViewById(R.id.layout_hudongquan).setOnClickListener(this);
		layout.findViewById(R.id.layout_weixin).setOnClickListener(this);
		layout.findViewById(R.id.layout_pengyouquan).setOnClickListener(this);
		layout.findViewById(R.id.layout_see_group).setOnClickListener(this);
		layout.findViewById(R.id.layout_collection).setOnClickListener(this);
		layout.findViewById(R.id.layout_font).setOnClickListener(this);
		layout.findViewById(R.id.layout_complaint).setOnClickListener(this);
		layout.findViewById(R.id.layout_copy).setOnClickListener(this);
		layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = activity.getScreenWidth();
		onWindowAttributesChanged(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		super.show();
		// The fetch runs off the UI thread. The message is obtained from mHandler but sent through
		// the private handler, so sendMessage delivers it to the private handler, which stores the
		// article.
		new Thread(){
			public void run() {
				QunBoArticle article= FoundCircleHttpUtils.getUrlInfomation(authId);
				article.setUrl(url);
				article.setArticleId(authId);
				handler.sendMessage(mHandler.obtainMessage(1000, article));
			}
		}.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				article = (QunBoArticle) msg.obj;
				break;
			}
		}
	};

	/**
	 * Shows a confirmation dialog. Only on confirm is it dismissed and the stored article shared
	 * to the platform given by name, with success, cancel and error each reported as what 1012.
	 */
	private void share(String title, String Content, final String name) {
		final ShareDialog share = new ShareDialog(activity);
		share.setTitleStr(title);
		share.setContentStr(Content);
		share.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				share.dismiss();
				OAuthContext oc = new OAuthContext(activity, name);
				oc.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action,
							Throwable arg2) {
						arg2.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(1012,
								"分享出错"));
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						mHandler.sendMessage(mHandler.obtainMessage(1012,
								"撤销验证"));
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						mHandler.sendMessage(mHandler.obtainMessage(1012,
								"分享成功"));
					}
				});
				oc.share(article);
			}
		});
		share.show();
	}

	@Override
	public void onClick(View v) {
		// The sheet closes before any action, so follow-up dialogs and screens appear on their
		// own.
		dismiss();
		switch (v.getId()) {
		case R.id.layout_weibo:
			share("分享到新浪微博", "你确定分享到新浪微博吗？", SinaWeibo.NAME);
			break;
		case R.id.layout_tengxun:
			share("分享到腾讯微博", "你确定分享到腾讯微博吗？", TencentWeibo.NAME);
			break;
		case R.id.layout_hudongquan:
			// The station share runs on a new thread because it is a network call; Long.valueOf
			// needs authId to be a decimal string.
			new Thread() {
				public void run() {
					boolean b = FoundCircleHttpUtils
							.createShareInfoForStation(Long
									.valueOf(authId));
					if (!b) {
						mHandler.sendMessage(mHandler.obtainMessage(1012,
								"分享失败,请稍后重试"));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(1012,
								"分享成功"));
					}
				};
			}.start();
			break;
		case R.id.layout_weixin:
			share("分享到微信", "你确定分享到微信吗？", Wechat.NAME);
			break;
		case R.id.layout_pengyouquan:
			share("分享到微信朋友圈", "你确定分享到微信朋友圈吗？", WechatMoments.NAME);
			break;
		case R.id.layout_see_group:
			Intent intent1 = new Intent();
			intent1.setClass(activity, MultiGuildItemActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("code", q_id);
			intent1.putExtras(bundle1);
			activity.startActivity(intent1);
			break;
		case R.id.layout_collection:
			new Thread() {
				public void run() {
					// A null authId skips the request and reports failure; these results use what
					// 1, not 1012.
					if (authId != null) {
						boolean b = MeDateHttpUtils.CreateCollectionInfoList(
								Long.parseLong(authId), "", "4", "群播台");
						if (b)// 收藏成功
							mHandler.sendMessage(mHandler.obtainMessage(1,
									"收藏成功"));
						else
							mHandler.sendMessage(mHandler.obtainMessage(1,
									"收藏失败"));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(1,
								"操作失败"));
					}
				};
			}.start();
			break;
		case R.id.layout_font:
			// Uses the WebSettings from setSetting to adjust the article's text size.
			AjustTextSizePopupWindow pp = new AjustTextSizePopupWindow(activity,
					setting);
			pp.show();
			break;
		case R.id.layout_complaint:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Type 2 with the article id identifies the complained item for ComplaintActivity.
			bundle.putInt("type", 2);
			bundle.putLong("complaintId", Long.valueOf(authId));
			intent.putExtras(bundle);
			intent.setClass(activity, ComplaintActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.layout_copy:
			// Uses the android.text ClipboardManager, which takes plain text via setText.
			ClipboardManager cmb = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(url);
			Toast.makeText(activity, "已成功复制链接地址到剪切板", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}
}
