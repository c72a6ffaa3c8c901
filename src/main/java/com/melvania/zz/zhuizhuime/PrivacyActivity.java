/*
 * Shows a privacy settings screen with two switches and three rows that each open another screen.
 * initView must run first: it finds the views, builds the SettingMessageTips store, sets each
 * switch from its stored flag, and only then attaches the change listeners. Each switch change
 * sends its code (201 or 202) with 1 for on or 0 for off through SettingHttpUtils on a new thread.
 * On success it writes the inverted checked state back to the store.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.widget.SwitchButton;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;

/** 黑名单、设置 */
public class PrivacyActivity extends BaseActivity {
	private SwitchButton add_nes_verification;// 加我时需要验证
	private SwitchButton chat_show_my_distance;// 显示我的距离
	private TextView titleNext;
	private SettingMessageTips Privacy_data;

	/**
	 * Stored flags hold the inverse of the switch, so a stored false shows as checked. initView
	 * calls this before any listener is attached, so setting the switches here sends no request.
	 */
	private void init_settings() {
		add_nes_verification.setChecked(!Privacy_data
				.getAdd_nes_verification(this));
		chat_show_my_distance.setChecked(!Privacy_data
				.getchat_show_my_distance(this));
	}

	@Override
	public void onClick(View v) {
		// The back button has no case of its own, so it reaches default and closes the screen. The
		// two switch ids do nothing here because their changes go through the checked-change
		// listeners.
		switch (v.getId()) {
		case R.id.btn_add_nes_verification:
			break;
		case R.id.btn_chat_show_my_distance:
			break;
		case R.id.rl_contacts_black_lsit:
			startActivity(new Intent(this, ContactBlackListActivity.class));
			break;
		case R.id.rl_un_show_friends_group_for_he:
			startActivity(new Intent(this, UnShowFriendsGroupActivity.class));
			break;
		case R.id.rl_un_see_he_friends_group:
			startActivity(new Intent(this, UnSeehefriendsActivity.class));
			break;
		default:
			finish();
			break;
		}
	}

	public void setchat_show_my_distance(final int event, final int eventValue) {
		// The dialog cannot be cancelled and is dismissed from the worker thread in both the
		// success and failure branches.
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在保存...", false);
		loadDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Prepares a Looper for this worker thread so Toast can be created off the main
				// thread; the Looper is quit after the request.
				Looper.prepare();
				try {
					if (SettingHttpUtils.setUserSetting(event, eventValue)) {
						loadDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.setting_sucess, Toast.LENGTH_SHORT).show();
						// Stores the inverse of the switch state. For example, switching on sends
						// 202 with 1 and stores false, which init_settings later reads back as
						// checked.
						Privacy_data.setchat_show_my_distance(
								PrivacyActivity.this,
								!chat_show_my_distance.isChecked() ? true
										: false);
					} else {
						loadDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.change_faile, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Rethrows any failure unchecked; in that case the dismiss and Looper quit
					// below are skipped.
					throw new RuntimeException(e);
				}
				Looper.myLooper().quit();
			}
		}.start();
	}

	/**
	 * Same flow as setchat_show_my_distance, but it writes the result through
	 * setAdd_nes_verification on the store.
	 */
	public void setAdd_nes_verification(final int event, final int eventValue) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在保存...", false);
		loadDialog.show();

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					if (SettingHttpUtils.setUserSetting(event, eventValue)) {
						loadDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.setting_sucess, Toast.LENGTH_SHORT).show();
						Privacy_data.setAdd_nes_verification(
								PrivacyActivity.this,
								!add_nes_verification.isChecked() ? true
										: false);
					} else {

						loadDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.change_faile, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				Looper.myLooper().quit();
			}
		}.start();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_privacy);
		findViewById(R.id.backBtn).setOnClickListener(this);

		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("隐私");
		add_nes_verification = (SwitchButton) findViewById(R.id.btn_add_nes_verification);
		chat_show_my_distance = (SwitchButton) findViewById(R.id.btn_chat_show_my_distance);
		findViewById(R.id.rl_un_show_friends_group_for_he)
				.setOnClickListener(this);
		findViewById(R.id.rl_contacts_black_lsit).setOnClickListener(this);
		findViewById(R.id.rl_un_see_he_friends_group).setOnClickListener(this);

		// Must exist before init_settings, which reads from it; init_settings also needs both
		// switches found above.
		Privacy_data = new SettingMessageTips(PrivacyActivity.this,
				Constants.zhuizhui_path);
		init_settings();

		add_nes_verification
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Sends code 201 with 1 when turned on and 0 when turned off.
						if (isChecked) {
							setAdd_nes_verification(201, 1);
						} else {
							setAdd_nes_verification(201, 0);
						}
					}
				});
		chat_show_my_distance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Sends code 202 with 1 when turned on and 0 when turned off.
						if (isChecked) {
							setchat_show_my_distance(202, 1);
						} else {
							setchat_show_my_distance(202, 0);
						}

					}

				});
	}

	/**
	 * This screen does no work on each show, hide or destroy, nor for task results.
	 */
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
