/*
 * Shows the web page passed in the "url" extra inside a WebView, under a title bar with buttons to
 * close the screen, go back one page and reload, plus a right button whose dialog opens the same
 * address in an outside app or copies it. initView reads the extra and, for portal hosts, appends
 * the stored login code as a zz_code query parameter. It then sets up zoom and JavaScript and
 * loads the page. The inner chromeClient then drives the progress bar and title from the page's
 * load callbacks. The url field prepared in initView is what both dialog actions later read.
 */
package com.melvania.zz.zhuiactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.SharePreferenceUtil;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * @Description : 用户协议
 */
public class UserProtocolWebViewActivity extends BaseActivity{
	//  标题部分
	private TextView tview_title;
	private ImageView backBtn;
	private ImageView view_back;
	private ImageView view_fresh;
	private ImageView view_next;
	private ImageView rightView;
	//  标题部分
	private WebView web_view ;
	private ProgressBar progress_bar;
	/**
	 * Set once in initView, with zz_code added when isPortalHost accepts it; left null when the
	 * intent carries no extras.
	 */
	private String url ;
	/**
	 * Read from shared preferences in initView; only its login code is used, when building the
	 * portal URL.
	 */
	private UserInfo userInfo;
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

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.rightView:
			final SecondItemDialog Protocol_Dialog = new SecondItemDialog(UserProtocolWebViewActivity.this);
			Protocol_Dialog.setText_one(getResources().getString(R.string.context_to_net));
			Protocol_Dialog.setText_two(getResources().getString(R.string.copy_link));
			Protocol_Dialog.setOneListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Protocol_Dialog.dismiss();
					//转到网页
					Intent intent = new Intent();
					// A plain VIEW intent with the page address lets the system choose an outside
					// app; the address includes zz_code when it was appended.
					intent.setAction("android.intent.action.VIEW");   
	                Uri content_url = Uri.parse(url);   
	                intent.setData(content_url); 
	                startActivity(intent);                
				}
			});
			Protocol_Dialog.setTwoListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Protocol_Dialog.dismiss();
					//复制链接
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					// The clipboard receives the same url field, so a copied portal link carries
					// the login code too.
					cmb.setText(url);
					Toast toastStart = Toast.makeText(UserProtocolWebViewActivity.this, "已成功复制链接地址到剪切板", 2000);
					toastStart.show();
				}
			});
			Protocol_Dialog.show();
			break;
		case R.id.view_back:
			//后退1级页面
			web_view.goBack();
			break;
		case R.id.view_fresh:
			web_view.reload();
			break;
		case R.id.view_next:
			web_view.goForward();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.web_layout);
		web_view = (WebView) findViewById(R.id.web_view);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar.setMax(100);
		userInfo = SharePreferenceUtil.getUser(this);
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
		// The forward button starts hidden, so its goForward case only runs if the view is made
		// visible again.
		view_next.setVisibility(View.GONE);
		//获取传递过来的值
		Bundle bundle = getIntent().getExtras();//窗口传值
		if(bundle!=null){
			url = bundle.getString("url");
			// 添加loginCode的判断条件
			if (isPortalHost(url)){
				if (!url.contains("?")){
					url = url+"?zz_code="+userInfo.getLoginCode();
				}else{
					url = url+"&zz_code="+userInfo.getLoginCode();
				}
			}
	    }
		rightView.setVisibility(View.VISIBLE);
		//webview设置，不显示webview滚动条
		web_view.setHorizontalScrollBarEnabled(false);
		web_view.setVerticalScrollBarEnabled(false);
		
		WebSettings settings = web_view.getSettings();
		settings.setUseWideViewPort(true);//设定支持viewport
		settings.setLoadWithOverviewMode(true);//设定缩放适应屏幕
		settings.setSupportZoom(true);//支持缩放
		settings.setBuiltInZoomControls(true);//出现放大缩小按钮 （缩放控件）
		settings.setJavaScriptEnabled(true);//支持JS
		// The chrome client is attached before loadUrl so the first load's progress and title
		// callbacks reach it.
		web_view.setWebChromeClient(new chromeClient());
		web_view.loadUrl(url);
		// 设置可以放大缩放
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){  
            web_view.getSettings().setBuiltInZoomControls(true);  
            web_view.getSettings().setDisplayZoomControls(false);  
        } else {  
            getControlls();  
        }
	}

	/*
	 * 开启cookie并移除会话cookie
	 * */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
		CookieSyncManager.getInstance().sync();
    }
	class chromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progress_bar.setProgress(newProgress);
			// At 100 percent the bar is hidden; nothing in this class shows it again.
			if (newProgress == 100) {
				progress_bar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The page's own title replaces the empty title set in initView, both in the custom
			// title bar and as the activity title.
			tview_title.setText(title);
			setTitle(title);
			super.onReceivedTitle(view, title);
		}
	}
	
	/**
	 * Returns false when the URL has no host. The host is lower-cased with a fixed locale so
	 * device language can't change the match. Only the exact host or a dotted subdomain matches,
	 * so "a.portal.example" passes and "xportal.example" does not.
	 */
	private static boolean isPortalHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("portal.example") || host.endsWith(".portal.example");
	}

	/**
	 * Looks up getZoomButtonsController by reflection for pre-Honeycomb devices; any failure is
	 * printed and otherwise ignored.
	 */
	private void getControlls() {  
        try {  
            Class webview = Class.forName("android.webkit.WebView");  
            Method method = webview.getMethod("getZoomButtonsController");  
            ZoomButtonsController  controller = (ZoomButtonsController) method.invoke(this, true);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    } 
}
