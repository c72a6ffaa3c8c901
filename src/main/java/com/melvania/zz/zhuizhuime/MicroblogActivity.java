/*
 * Starts OAuth binding for one weibo platform chosen by the "weibo" extra. Clicking bind disables
 * the button, builds an OAuthContext for Sina or Tencent and calls authorize. The ShareSDK
 * callbacks only post BIND_SUCCESS or BIND_FAIL messages to mHandler. handleMessage then
 * re-enables the button, shows a toast and closes the screen on success.
 */
package com.melvania.zz.zhuizhuime;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.oauth.OAuthContext;
import com.melvania.zz.task.BaseTask;

import java.util.HashMap;

/**
 * 绑定微博账号(未绑定时): "weibo" true 新浪微博, false 腾讯微博
 */
public class MicroblogActivity extends BaseActivity {

	/**
	 * Message codes passed from the platform callbacks to mHandler; a failure message also carries
	 * its toast text in obj.
	 */
	private static final int BIND_SUCCESS = 1;
	private static final int BIND_FAIL = 2;

	private ImageView backBtn;
	private TextView tview_title;
	private ImageView image;
	private Button btn_bangding;
	/** true 新浪微博, false 腾讯微博 */
	private boolean microblog;

	/**
	 * Created in a field initializer, so the Handler binds to the looper of the thread
	 * constructing the activity. Callback results therefore reach the views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The button is re-enabled for every message, so after a failure or cancel the user
			// can try again.
			btn_bangding.setEnabled(true);
			switch (msg.what) {
			case BIND_SUCCESS:
				showToastInfo("绑定成功");
				finish();
				break;
			case BIND_FAIL:
				// obj is the text set by onError ("绑定失败") or onCancel ("撤销验证").
				showToastInfo(msg.obj.toString());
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
		case R.id.btn_bangding:// 绑定
			// Disabling the button keeps a second authorization from starting while one is
			// pending.
			btn_bangding.setEnabled(false);
			// A new OAuthContext with a new listener is built on every click.
			OAuthContext oc = new OAuthContext(this, microblog ? SinaWeibo.NAME : TencentWeibo.NAME);
			oc.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					// The listener does no view work itself; everything is forwarded through
					// mHandler.
					mHandler.sendEmptyMessage(BIND_SUCCESS);
				}

				@Override
				public void onError(Platform platform, int action, Throwable t) {
					t.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(BIND_FAIL, "绑定失败"));
				}

				@Override
				public void onCancel(Platform platform, int action) {
					mHandler.sendMessage(mHandler.obtainMessage(BIND_FAIL, "撤销验证"));
				}
			});
			oc.authorize();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_microblog);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, microblog keeps its default false and the screen binds Tencent
			// weibo.
			microblog = bundle.getBoolean("weibo");
		}
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		image = (ImageView) findViewById(R.id.image);
		btn_bangding = (Button) findViewById(R.id.btn_bangding);
		if (microblog) {
			tview_title.setText("新浪微博");
			image.setImageResource(R.drawable.logo_sinaweibo);
			btn_bangding.setText("绑定新浪微博");
		} else {
			tview_title.setText("腾讯微博");
			image.setImageResource(R.drawable.logo_tencentweibo);
			btn_bangding.setText("绑定腾讯微博");
		}
		backBtn.setOnClickListener(this);
		btn_bangding.setOnClickListener(this);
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
