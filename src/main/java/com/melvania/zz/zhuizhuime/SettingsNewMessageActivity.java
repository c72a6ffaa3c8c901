/*
 * Lets the user turn new-message notifications, sound and vibration on or off, saving each change
 * on the server and then in a local SettingMessageTips store. InitSettings reads the stored flags
 * to set the switches before their listeners are attached. Each switch listener calls one of three
 * matching save methods, which show a loading dialog, run the request on a new thread and write
 * the local flag only when the server reports success. The stored flags hold the opposite of what
 * the switches show.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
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

public class SettingsNewMessageActivity extends BaseActivity{
	private TextView titleNext;
	private RelativeLayout rl_function_message_dnd,rl_function_sound,rl_function_vibrations;
	private SwitchButton sound,vibrations,new_message_notice;
	private SettingMessageTips NewMessage_data;
	
	private void InitSettings(){
		NewMessage_data = new SettingMessageTips(this,Constants.zhuizhui_path);
		// Stored flags are inverted into the switches, so a stored true makes the switch show off.
		new_message_notice.setChecked(!NewMessage_data.getReceiveMsg(this));
		sound.setChecked(!NewMessage_data.getSound(this));
		vibrations.setChecked(!NewMessage_data.getVibrations(this));
		// A stored receive flag of true means notifications are switched off, so the
		// do-not-disturb, sound and vibration rows are hidden.
		if(NewMessage_data.getReceiveMsg(this)){
			rl_function_message_dnd.setVisibility(View.GONE);
			rl_function_sound.setVisibility(View.GONE);
			rl_function_vibrations.setVisibility(View.GONE);
		}else{
			rl_function_message_dnd.setVisibility(View.VISIBLE);
			rl_function_sound.setVisibility(View.VISIBLE);
			rl_function_vibrations.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_settingsnewmessage);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("新消息通知");
		rl_function_message_dnd = (RelativeLayout) findViewById(R.id.rl_function_message_dnd);
		rl_function_sound = (RelativeLayout) findViewById(R.id.sound);
		rl_function_vibrations = (RelativeLayout) findViewById(R.id.vibrations);
		sound = (SwitchButton) findViewById(R.id.btn_sound);
		rl_function_message_dnd.setOnClickListener(this);
		vibrations = (SwitchButton) findViewById(R.id.btn_vibrations);
		new_message_notice = (SwitchButton) findViewById(R.id.btn_new_message_notice);
		// Called before the listeners are attached, so setting the initial checked states cannot
		// reach the save methods.
		InitSettings();
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Example: turning sound on sends event 103 with value 1, and on success the
					// store records false because the switch is checked.
					setSound(103,1);
				}else{
					setSound(103,0);
				}
			}
		});
		vibrations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					setVibrations(104,1);
				}else{
					setVibrations(104,0);
				}
			}
		});
		new_message_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The server value follows the switch (1 on, 0 off), while the rows below are
					// shown or hidden at once, before the request has finished.
					if(isChecked){
						setReceiveMsg(101,1);
					}else{
						setReceiveMsg(101,0);
					}
					if(isChecked){
						rl_function_message_dnd.setVisibility(View.VISIBLE);
						rl_function_sound.setVisibility(View.VISIBLE);
						rl_function_vibrations.setVisibility(View.VISIBLE);
					}else{
						rl_function_message_dnd.setVisibility(View.GONE);
						rl_function_sound.setVisibility(View.GONE);
						rl_function_vibrations.setVisibility(View.GONE);
					}
			}
		});
		
	}
	
	/**
	 * Saves the vibration choice: shows a loading dialog, then sends the event and value to
	 * SettingHttpUtils.setUserSetting on a worker thread so the network call stays off the main
	 * thread.
	 */
	public void setVibrations(final int event, final int eventValue){
		final LoadingDialog loadDialog = new LoadingDialog(
				SettingsNewMessageActivity.this, "正在保存...", false);
		loadDialog.show();
		new Thread() {
			@Override
            public void run() {
				// The worker thread needs its own Looper because Toast.makeText is called on it;
				// loop then runs that thread's queue so the toast can be shown.
				Looper.prepare();
				Boolean success;
				try {
					success = SettingHttpUtils.setUserSetting(event, eventValue);
					if (success) {
						loadDialog.dismiss();
						Toast.makeText(SettingsNewMessageActivity.this.getApplicationContext(), R.string.setting_sucess, Toast.LENGTH_SHORT).show();
						// The local flag is taken from the switch state as read at this moment,
						// not from eventValue, and it is stored inverted.
						NewMessage_data.setVibrations(SettingsNewMessageActivity.this,vibrations.isChecked()?false:true);
					} else {
						loadDialog.dismiss();
						// On failure the switch stays where the user moved it, and the stored flag
						// is left unchanged.
						Toast.makeText(SettingsNewMessageActivity.this.getApplicationContext(), R.string.change_faile, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Exceptions from the request are rethrown unchecked on the worker thread, and
					// neither toast is shown.
					throw new RuntimeException(e);
				}
				Looper.loop();
            }
        }.start();
		
	}
	
	/**
	 * Same flow as setVibrations, applied to the sound flag.
	 */
	public void setSound(final int event, final int eventValue){
		final LoadingDialog loadDialog = new LoadingDialog(
				SettingsNewMessageActivity.this, "正在保存...", false);
		loadDialog.show();
		new Thread() {
			@Override
            public void run() {
				Looper.prepare();
				Boolean success;
				try {
					success = SettingHttpUtils.setUserSetting(event, eventValue);
					if (success) {
						loadDialog.dismiss();
						Toast.makeText(SettingsNewMessageActivity.this.getApplicationContext(), R.string.setting_sucess, Toast.LENGTH_SHORT).show();
						NewMessage_data.setSound(SettingsNewMessageActivity.this,sound.isChecked()?false:true);
					} else {
						loadDialog.dismiss();
						Toast.makeText(SettingsNewMessageActivity.this.getApplicationContext(), R.string.change_faile, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				Looper.loop();
            }
        }.start();
		
	}
	
	/**
	 * Same flow as setVibrations, applied to the receive-message flag, which InitSettings also
	 * uses to decide row visibility when the screen next loads.
	 */
	public void setReceiveMsg(final int event, final int eventValue){
		final LoadingDialog loadDialog = new LoadingDialog(
				SettingsNewMessageActivity.this, "正在保存...", false);
		loadDialog.show();
		new Thread() {
			@Override
            public void run() {
				Looper.prepare();
				Boolean success;
				try {
					success = SettingHttpUtils.setUserSetting(event, eventValue);
					if (success) {
						loadDialog.dismiss();
						Toast.makeText(SettingsNewMessageActivity.this.getApplicationContext(), R.string.setting_sucess, Toast.LENGTH_SHORT).show();
						NewMessage_data.setReceiveMsg(SettingsNewMessageActivity.this,new_message_notice.isChecked()?false:true);
					} else {
						loadDialog.dismiss();
						Toast.makeText(SettingsNewMessageActivity.this.getApplicationContext(), R.string.change_faile, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				Looper.loop();
            }
        }.start();
		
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
		case R.id.rl_function_message_dnd:
			// There is no break here, so control falls into the empty case below and opening the
			// do-not-disturb screen does not also finish this one.
			startActivity(new Intent(SettingsNewMessageActivity.this,FunctionMessageDndActivity.class));
		case R.id.btn_new_message_notice:
			break;
		case R.id.btn_sound:
			break;
		case R.id.btn_vibrations:
			break;
		// Only the back button and the do-not-disturb row are registered with this listener, and
		// any other id closes the screen.
		default:
			finish();
			break;
		}
	}

}
