/*
 * Extends the user-protocol web screen by changing what the top-right button does when a "url"
 * extra was passed. Broadcast-station articles that carry a q_code get QunBoSharePopupWindow; any
 * other page gets WeiboSharePopupWindow. Both popups get the page's WebSettings and a handler that
 * shows their result messages as a toast.
 */
package com.melvania.zz.zhuiactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.melvania.zz.R;
import com.melvania.zz.widget.QunBoSharePopupWindow;
import com.melvania.zz.widget.WeiboSharePopupWindow;

/**
 * 内置浏览器: 与用户协议页相同, 打开传入的url(Bundle "url");
 * 右上角菜单为分享、收藏、字体等, 群播台文章另带"q_code"(群播台号)和"msgId"(文章id)
 */
public class WebViewActivity extends UserProtocolWebViewActivity {

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((msg.what == 1 || msg.what == 1012) && msg.obj != null) {// 收藏、分享结果
				showToastInfo(msg.obj.toString());
			}
		}
	};

	@Override
	public void onClick(View v) {
		Bundle bundle = getIntent().getExtras();
		// Any other view, or a missing or empty "url", falls through to the parent's click
		// handling.
		if (v.getId() != R.id.rightView || bundle == null || TextUtils.isEmpty(bundle.getString("url"))) {
			super.onClick(v);
			return;
		}
		String url = bundle.getString("url");
		String q_code = bundle.getString("q_code");
		WebView web_view = (WebView) findViewById(R.id.web_view);
		if (!TextUtils.isEmpty(q_code)) {// 群播台文章
			QunBoSharePopupWindow qunbo = new QunBoSharePopupWindow(this, url);
			qunbo.setQ_id(q_code);
			// msgId is read as a long and passed as a string, so a missing extra gives "0".
			qunbo.setAuthId("" + bundle.getLong("msgId"));
			qunbo.setSetting(web_view.getSettings());
			qunbo.setHandler(handler);
			qunbo.show();
		} else {
			WeiboSharePopupWindow weibo = new WeiboSharePopupWindow(this, url);
			weibo.setSetting(web_view.getSettings());
			weibo.setHandler(handler);
			weibo.show();
		}
	}
}
