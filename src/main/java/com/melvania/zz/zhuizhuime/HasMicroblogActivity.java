/*
 * Shows the bound account for one weibo platform and lets the user unbind it. The boolean extra
 * "weibo" selects Sina when true and Tencent when false or missing. initView creates the
 * OAuthContext for that platform and displays the stored user name. The unbind button removes the
 * stored account through the same context and closes the screen.
 */
package com.melvania.zz.zhuizhuime;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.OAuthAccount;
import com.melvania.zz.oauth.OAuthContext;
import com.melvania.zz.task.BaseTask;

/**
 * 已绑定的微博账号, 可解除绑定: "weibo" true 新浪微博, false 腾讯微博
 */
public class HasMicroblogActivity extends BaseActivity {

	private ImageView backBtn;
	private TextView tview_title;
	private ImageView image;
	private TextView text_show;
	private Button btn_bangding;
	private OAuthContext oc;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btn_bangding:// 解除绑定
			// Unbinding happens right away with no confirmation; the toast and finish follow
			// whatever removeAccount does.
			oc.removeAccount();
			showToastInfo("已解除绑定");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_has_microblog);
		// Defaults to false, so a missing extra shows Tencent weibo.
		boolean microblog = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			microblog = bundle.getBoolean("weibo");
		}
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		image = (ImageView) findViewById(R.id.image);
		text_show = (TextView) findViewById(R.id.text_show);
		btn_bangding = (Button) findViewById(R.id.btn_bangding);
		if (microblog) {
			tview_title.setText("新浪微博");
			image.setImageResource(R.drawable.logo_sinaweibo);
			oc = new OAuthContext(this, SinaWeibo.NAME);
		} else {
			tview_title.setText("腾讯微博");
			image.setImageResource(R.drawable.logo_tencentweibo);
			oc = new OAuthContext(this, TencentWeibo.NAME);
		}
		// The account is read once here; its user name is shown with the "已绑定：" prefix.
		OAuthAccount account = oc.getOAuthAccount();
		text_show.setText("已绑定：" + account.getUserName());
		btn_bangding.setText("解除绑定");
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
