/*
 * Shows the phone number stored in shared preferences, with a button that opens
 * PhoneNumberChangeActivity. This screen finishes itself when the change screen opens, and any
 * other click, such as the back button, also finishes it.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.SharePreferenceUtil;

/**
 * 手机号
 */
public class PhoneNumberSetActivity extends BaseActivity {
	private Button hangPhone;// 更换手机按钮
	/** 更换手机提示 */
	private TextView account_change_tips;
	/** 当前手机号 */
	private TextView et_number;
	private TextView titleNext;
	/** 注意手机号更换的地方 */
	private TextView txt_notice;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_logout://更换手机
			startActivity(new Intent(this, PhoneNumberChangeActivity.class));
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_phone_numberset);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("手机号");
		hangPhone = (Button) findViewById(R.id.btn_logout);
		hangPhone.setOnClickListener(this);
		hangPhone.setText("更换手机");
		findViewById(R.id.backBtn).setOnClickListener(this);
		account_change_tips = (TextView) findViewById(R.id.tv_account_change_tips);
		account_change_tips.setText(R.string.phone_notice);
		txt_notice = (TextView) findViewById(R.id.tv_txt_notice);
		txt_notice.setText(R.string.notice_phone_number);
		et_number = (TextView) findViewById(R.id.et_number);
		// The number is read once here, so a change made elsewhere shows only when this screen is
		// created again.
		et_number
				.setText(getResources().getString(R.string.you_phone_number)
						+ ":" + SharePreferenceUtil.getPhone(this));
		// Disabled so the label is display-only.
		et_number.setEnabled(false);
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
