/*
 * Shows whether Sina Weibo and Tencent Weibo accounts are bound and opens the matching screen for
 * each. onResume reads both OAuth accounts every time the screen becomes visible, so the labels
 * and the two bound flags refresh on return from the binding screens. onClick then uses those
 * flags to choose between the bound and unbound screens, and passes which provider was tapped as a
 * boolean extra.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.OAuthAccount;
import com.melvania.zz.oauth.OAuthContext;
import com.melvania.zz.task.BaseTask;

public class ShareOtherActivity extends BaseActivity{
	private TextView titleNext;
	private TextView text_show;
	private TextView textshow;
	/**
	 * Provider choice sent as the "weibo" extra: true means Sina and false means Tencent, and it
	 * is set on each click before use.
	 */
	private boolean microblog = false;
	private boolean qqweibo = false;
	private boolean sinaweibo = false;
	
	/**
	 * The layout is set up here after super.onCreate rather than in initView, which is left empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_share);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("绑定微博账号");
		findViewById(R.id.rl_share_tosina).setOnClickListener(this);
		findViewById(R.id.rl_share_toqq).setOnClickListener(this);
		text_show=(TextView) findViewById(R.id.text_show);
		textshow=(TextView) findViewById(R.id.text_show1);
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
		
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
	protected void onResume() {
		super.onResume();
		OAuthContext QqContext = new OAuthContext(this, TencentWeibo.NAME);
		OAuthAccount qq = QqContext.getOAuthAccount();
		// An empty user name counts as not bound; because "".equals is used, a null name is
		// treated as bound.
		textshow.setText("".equals(qq.getUserName())?getResources().getString(R.string.not_setting_bangding):"已绑定");
		
		OAuthContext SinaContext = new OAuthContext(this, SinaWeibo.NAME);
		OAuthAccount sina = SinaContext.getOAuthAccount();
		text_show.setText("".equals(sina.getUserName())?getResources().getString(R.string.not_setting_bangding):"已绑定");
		
		
		// Repeats the label test above; onClick reads these flags to choose the target screen.
		if ("".equals(qq.getUserName())) {
			qqweibo = false;
		} else {
			qqweibo = true;
		}
		if ("".equals(sina.getUserName())) {
			sinaweibo = false;
		} else {
			sinaweibo = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		// Sina: the "weibo" extra is true, and a bound account opens HasMicroblogActivity while an
		// unbound one opens MicroblogActivity.
		case R.id.rl_share_tosina:
			if(sinaweibo){
				microblog = true;
				Intent qqintent =new Intent(ShareOtherActivity.this,HasMicroblogActivity.class);
			    Bundle qqbundle=new Bundle();
			    qqbundle.putBoolean("weibo", microblog);
			    qqintent.putExtras(qqbundle);
				startActivity(qqintent);
			}else{
				microblog = true;
				Intent qqintent =new Intent(ShareOtherActivity.this,MicroblogActivity.class);
			    Bundle qqbundle=new Bundle();
			    qqbundle.putBoolean("weibo", microblog);
			    qqintent.putExtras(qqbundle);
				startActivity(qqintent);
			}
			break;
		case R.id.rl_share_toqq:
			if(qqweibo){
				// Tencent: the same two screens open, with the "weibo" extra set to false.
				microblog= false;
				Intent qqintent =new Intent(ShareOtherActivity.this,HasMicroblogActivity.class);
			    Bundle qqbundle=new Bundle();
			    qqbundle.putBoolean("weibo", microblog);
			    qqintent.putExtras(qqbundle);
				startActivity(qqintent);
			}else{
				microblog = false;
				Intent qqintent =new Intent(ShareOtherActivity.this,MicroblogActivity.class);
			    Bundle qqbundle=new Bundle();
			    qqbundle.putBoolean("weibo", microblog);
			    qqintent.putExtras(qqbundle);
				startActivity(qqintent);
			}
			break;
		default:
			finish();
			break;
		}
	}
	
}
