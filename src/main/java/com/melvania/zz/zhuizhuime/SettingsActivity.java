/*
 * Top-level settings menu in which each row opens one settings sub-screen and the back button
 * closes the menu; every row shares the activity as its listener, so onClick dispatches on the
 * view id.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;

public class SettingsActivity extends BaseActivity{
	private TextView titleNext;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The title label is looked up only after setContentView, because findViewById returns
		// null before a layout is set.
		setContentView(R.layout.activity_settings);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("设置");
		
		// Each row registered here needs a matching case in onClick, or the default branch will
		// close the screen when it is tapped.
		findViewById(R.id.rl_account_set).setOnClickListener(this);
		findViewById(R.id.rl_new_message_set).setOnClickListener(this);
		findViewById(R.id.rl_privacy).setOnClickListener(this);
		findViewById(R.id.rl_commonly_used).setOnClickListener(this);
		findViewById(R.id.rl_about_app).setOnClickListener(this);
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
		case R.id.rl_account_set:
			startActivity(new Intent(SettingsActivity.this,SettingsAccountActivity.class));
			break;
		case R.id.rl_new_message_set:
			startActivity(new Intent(SettingsActivity.this,SettingsNewMessageActivity.class));
			break;
		case R.id.rl_privacy:
			startActivity(new Intent(SettingsActivity.this,PrivacyActivity.class));
			break;
		case R.id.rl_commonly_used:
			startActivity(new Intent(SettingsActivity.this,CommonlyUsedActivity.class));
			break;
		case R.id.rl_about_app:
			startActivity(new Intent(SettingsActivity.this,AboutMelvaniaActivity.class));
			break;
		// Any other view sent to this listener finishes the activity instead of being ignored.
		default:
			finish();
			break;
		}
	}

}
