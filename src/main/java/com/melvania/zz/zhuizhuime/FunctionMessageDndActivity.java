/*
 * Shows three radio choices for do-not-disturb on function messages: all day, at night, or off.
 * initView loads the stored choice from SettingMessageTips and checks the matching button before
 * the change listener is attached. A later change sends setting 102 to the server on a worker
 * thread, saves the choice locally as a string key, and closes the screen.
 */
package com.melvania.zz.zhuizhuime;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;

/**
 * 功能消息免打扰界面类
 * 
 */
public class FunctionMessageDndActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private TextView titleNext;
	SettingMessageTips msg_data;
	private RadioGroup RG_Function_Message;
	private RadioButton _all_day, _at_night, _close;

	/**
	 * 初始化设置页面的按钮
	 */
	private void InitSettings() {
		// Any stored value other than all_day or at_night, such as an unset one, selects the off
		// button.
		String choose = msg_data.getFunction_Message_Dnd(this);
		if (choose.equals("all_day")) {
			_all_day.setChecked(true);
		} else if (choose.equals("at_night")) {
			_at_night.setChecked(true);
		} else {
			_close.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Setting 102 takes 1 for all day, 2 for at night and 0 for off; the local choice is saved
		// without waiting for the server reply.
		switch (checkedId) {
		case R.id.rb_all_day:
			setFunction_Message_Dnd(102, 1);
			msg_data.setFunction_Message_Dnd(this, "all_day");
			finish();
			break;
		case R.id.rb_at_night:
			setFunction_Message_Dnd(102, 2);
			msg_data.setFunction_Message_Dnd(this, "at_night");
			finish();
			break;
		case R.id.rb_close:
			setFunction_Message_Dnd(102, 0);
			msg_data.setFunction_Message_Dnd(this, "close");
			finish();
			break;
		}
	}

	public void setFunction_Message_Dnd(final int event, final int eventValue) {
		new Thread() {
			@Override
			public void run() {
				// A looper lets Toast run on this worker thread; the application context is used
				// because the activity finishes right after starting this thread.
				Looper.prepare();
				try {
					Boolean success = SettingHttpUtils.setUserSetting(event, eventValue);
					if (success) {
						Toast.makeText(getApplicationContext(), R.string.setting_sucess, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.change_faile, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception from the request is rethrown unchecked on this worker thread.
					throw new RuntimeException(e);
				}
				Looper.loop();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			finish();
			break;
		}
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

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_function_message_dnd);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("功能消息免打扰");
		RG_Function_Message = (RadioGroup) findViewById(R.id.funtion_RadioGroup);
		_all_day = (RadioButton) findViewById(R.id.rb_all_day);
		_at_night = (RadioButton) findViewById(R.id.rb_at_night);
		_close = (RadioButton) findViewById(R.id.rb_close);
		// Clearing and then setting the check before the listener is attached keeps InitSettings
		// from triggering a server call and finish().
		RG_Function_Message.clearCheck();
		msg_data = new SettingMessageTips(this, Constants.zhuizhui_path);
		InitSettings();
		RG_Function_Message.setOnCheckedChangeListener(this);
	}

}
