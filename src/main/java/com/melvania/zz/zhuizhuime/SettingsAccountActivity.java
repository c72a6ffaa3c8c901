/*
 * Shows the signed-in user's account number and phone-binding state from stored preferences, and
 * routes taps to the phone, bound-account and password screens. initView looks up the views and
 * wires every row to onClick before calling init_view, so the labels exist when init_view fills
 * them. Logging out goes through a selection dialog that is handed mHandler, and the activity
 * exits only when a message with what 3000 reaches that handler.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.DialogItemSelects;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.zhuiactivity.ChangePasswordActivity;

public class SettingsAccountActivity extends BaseActivity{
	private TextView tv_zhuizhui_number,tv_phone_number,titleNext;
	private UserInfo userInfo;
	
	/**
	 * Receives messages posted back through the logout dialog; only what == 3000 acts, by calling
	 * AppExit, and every other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3000:
				AppExit();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Fills the two labels from the user kept by SharePreferenceUtil, and with no stored user both
	 * keep their layout text. An empty account shows the placeholder string; a mobile-verify value
	 * of 0 shows the not-bound text, and any other value shows the saved phone.
	 */
	private void init_view(){
		userInfo = SharePreferenceUtil.getUser(this);
		if(userInfo!=null){
			tv_zhuizhui_number.setText(TextUtils.isEmpty(userInfo.getAccount())?getResources().getString(R.string.no_zhuizhui_number):userInfo.getAccount());
			tv_phone_number.setText(userInfo.getMobileVerify()==0?getResources().getString(R.string.not_setting_bangding):SharePreferenceUtil.getPhone(this));
			
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_settingsaccount);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("帐号设置");
		tv_zhuizhui_number = (TextView) findViewById(R.id.tv_zhuizhui_number);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.rl_phone_number).setOnClickListener(this);
		findViewById(R.id.rl_chuanli_number).setOnClickListener(this);
		findViewById(R.id.rl_change_pwd).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);

		init_view();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.rl_phone_number:
			// Only a verify value of exactly 1 opens the set screen; a null user or any other
			// value, such as 2, opens the change screen.
			if(userInfo != null && userInfo.getMobileVerify() == 1){//已绑定手机号
				startActivity(new Intent(SettingsAccountActivity.this,PhoneNumberSetActivity.class));
			}else{//未绑定手机号
				startActivity(new Intent(SettingsAccountActivity.this,PhoneNumberChangeActivity.class));
			}
			break;
		case R.id.rl_chuanli_number:
			startActivity(new Intent(SettingsAccountActivity.this,ShareOtherActivity.class));
			break;
		case R.id.rl_change_pwd:
			startActivity(new Intent(SettingsAccountActivity.this,ChangePasswordActivity.class));
			break;
		case R.id.btn_logout:
			DialogItemSelects Exit_Dialog = new DialogItemSelects(SettingsAccountActivity.this,mHandler,55);
			Exit_Dialog.show();
			break;

		default:
			break;
		}
	}

}
