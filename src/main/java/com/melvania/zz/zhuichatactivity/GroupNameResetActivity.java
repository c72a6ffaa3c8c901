/*
 * A screen for setting a group chat's name, built on the nickname-setting layout, with a title, a
 * "保存" button and a text field. The back button and any other unlisted view close the screen.
 */
package com.melvania.zz.zhuichatactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;

/**
 * 
 * @Description:功能 ：群聊名称设置
 */
public class GroupNameResetActivity extends BaseActivity {
	private TextView titleNext;
	private Button btn_right;
	private EditText mEt_put_nickName;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The right button has its own case, so it does not fall into the default branch that
		// finishes the screen.
		switch (v.getId()) {
		case R.id.backBtn:

			finish();
			break;
		case R.id.right_btn:
			
			break;
		default:
			finish();
			break;
		}
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		// Reuses the nickname layout, so the name field keeps that layout's id.
		setContentView(R.layout.activity_nicknameset);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("群聊名称");
		btn_right = (Button) findViewById(R.id.right_btn);
		btn_right.setText("保存");
		btn_right.setOnClickListener(this);
		btn_right.setVisibility(View.VISIBLE);
		mEt_put_nickName = (EditText) findViewById(R.id.et_put_nickName);
		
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
