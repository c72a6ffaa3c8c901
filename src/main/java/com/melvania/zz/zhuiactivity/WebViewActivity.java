package com.melvania.zz.zhuiactivity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.widget.QunBoSharePopupWindow;
import com.melvania.zz.widget.WeiboSharePopupWindow;

import java.util.Locale;

/**
 * 内置浏览器: 打开传入的url(Bundle "url");
 * 群播台文章另带"q_code"(群播台号)和"msgId"(文章id), 右上角菜单为文章的分享、收藏、字体等
 */
public class WebViewActivity extends BaseActivity {
	// 标题部分
	private TextView tview_title;
	private ImageView backBtn;
	private ImageView rightView;
	// 底部前进后退
	private ImageView view_back;
	private ImageView view_fresh;
	private ImageView view_next;

	private WebView web_view;
	private ProgressBar progress_bar;
	private String url;
	/** 群播台号, 为空时不是群播台文章 */
	private String q_code;
	/** 群播台文章id */
	private long msgId;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 收藏结果
			case 1012:// 分享结果
				if (msg.obj != null) {
					showToastInfo(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.rightView:
			if (TextUtils.isEmpty(url)) {
				break;
			}
			if (!TextUtils.isEmpty(q_code)) {
				// 群播台文章
				QunBoSharePopupWindow qunbo = new QunBoSharePopupWindow(this, url);
				qunbo.setQ_id(q_code);
				qunbo.setAuthId("" + msgId);
				qunbo.setSetting(web_view.getSettings());
				qunbo.setHandler(handler);
				qunbo.show();
			} else {
				// 浏览器打开、收藏、复制链接
				WeiboSharePopupWindow weibo = new WeiboSharePopupWindow(this, url);
				weibo.setSetting(web_view.getSettings());
				weibo.setHandler(handler);
				weibo.show();
			}
			break;
		case R.id.view_back:
			web_view.goBack();
			break;
		case R.id.view_fresh:
			web_view.reload();
			break;
		case R.id.view_next:
			web_view.goForward();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.web_layout);
		web_view = (WebView) findViewById(R.id.web_view);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar.setMax(100);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		view_back = (ImageView) findViewById(R.id.view_back);
		view_fresh = (ImageView) findViewById(R.id.view_fresh);
		view_next = (ImageView) findViewById(R.id.view_next);
		tview_title = (TextView) findViewById(R.id.tview_title);
		rightView = (ImageView) findViewById(R.id.rightView);
		tview_title.setText("");
		backBtn.setOnClickListener(this);
		view_back.setOnClickListener(this);
		view_fresh.setOnClickListener(this);
		view_next.setOnClickListener(this);
		rightView.setOnClickListener(this);
		rightView.setVisibility(View.VISIBLE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			q_code = bundle.getString("q_code");
			msgId = bundle.getLong("msgId");
			// 门户网站的页面带上登录码
			if (!TextUtils.isEmpty(url) && isPortalHost(url)) {
				if (!url.contains("?")) {
					url = url + "?zz_code=" + userInfo.getLoginCode();
				} else {
					url = url + "&zz_code=" + userInfo.getLoginCode();
				}
			}
		}

		// 不显示滚动条
		web_view.setHorizontalScrollBarEnabled(false);
		web_view.setVerticalScrollBarEnabled(false);
		WebSettings settings = web_view.getSettings();
		settings.setUseWideViewPort(true);// 支持viewport
		settings.setLoadWithOverviewMode(true);// 缩放适应屏幕
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);// 不显示缩放按钮
		settings.setJavaScriptEnabled(true);// 支持JS
		// 页面内的链接仍在本页打开
		web_view.setWebViewClient(new WebViewClient());
		web_view.setWebChromeClient(new ChromeClient());
		if (!TextUtils.isEmpty(url)) {
			web_view.loadUrl(url);
		} else {
			progress_bar.setVisibility(View.GONE);
		}
	}

	class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progress_bar.setProgress(newProgress);
			if (newProgress == 100) {
				progress_bar.setVisibility(View.GONE);
			} else {
				progress_bar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			tview_title.setText(title);
			setTitle(title);
			super.onReceivedTitle(view, title);
		}
	}

	/** 是否门户网站(portal.example及其子域名) */
	private static boolean isPortalHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("portal.example") || host.endsWith(".portal.example");
	}

	@Override
	protected void beforeEveryVisable() {

	}

	@Override
	protected void afterEveryInVisable() {

	}

	@Override
	protected void beforeDestory() {

	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}
}
