/*
 * Shows the general settings screen: a switch that shows or hides the shop row, editable shop name
 * and link fields, and rows for clearing cache and chats. Flipping the switch sends event 203 to
 * the server on a worker thread and, on success, stores the new flag in Privacy_data. Saving
 * checks both fields and the link format, uploads them through ChaseHttpUtils, then copies them
 * into SharePreferenceUtil and userInfo. The clear rows open a DialogItemSelects that is given
 * mHandler, whose handleMessage shows the finish toast for messages 2000 and 1000.
 */
package com.melvania.zz.zhuizhuime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.DialogItemSelects;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.ChaseHttpUtils;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.SwitchButton;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统设置-通用界面
 * 
 */
@SuppressLint("HandlerLeak")
public class CommonlyUsedActivity extends BaseActivity {
	
	private TextView titleNext;   
	private SwitchButton show_shop;

	private EditText ed_name,ed_link;
	private RelativeLayout shopstore;
	private Button btn_save;
	private UserInfo userInfo;
	/**
	 * Holds the stored show_shop flag, where true means the shop is hidden, so the switch always
	 * shows its inverse.
	 */
	private SettingMessageTips Privacy_data;

  @Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonly_used);
		
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.rl_clean_up_cache).setOnClickListener(this);
		findViewById(R.id.rl_clean_up_chat).setOnClickListener(this);
		
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("常用");
		show_shop = (SwitchButton) findViewById(R.id.btn_show_shop);
		ed_name = (EditText) findViewById(R.id.et_name);
		ed_link = (EditText) findViewById(R.id.et_link);
		shopstore = (RelativeLayout) findViewById(R.id.shopstore);
		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		
		userInfo = SharePreferenceUtil.getUser(this);
		
		ed_link.setText(SharePreferenceUtil.getUshopUrl(this));
		ed_name.setText(SharePreferenceUtil.getUshopName(this));
		
		Privacy_data = new SettingMessageTips(this, Constants.zhuizhui_path);
		// The checked state is set before the listener is attached below, so restoring it at
		// start-up sends no request to the server.
		show_shop.setChecked(!Privacy_data.getShow_shop(this));
		// The same stored flag drives the row: true hides shopstore and leaves the switch
		// unchecked; false shows both.
		if (Privacy_data.getShow_shop(this)) {
			shopstore.setVisibility(View.GONE);
		} else {
			shopstore.setVisibility(View.VISIBLE);
		}
		
		
		show_shop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The row changes at once, before the server answers; setShow_shop sends 1 when
				// checked (shown) and 0 when unchecked (hidden).
				if (isChecked)
				{
					shopstore.setVisibility(View.VISIBLE);
					setShow_shop(203, 1);
				}
				else
				{
					shopstore.setVisibility(View.GONE);
					setShow_shop(203, 0);
				}
			}

		});
	}
  
	/**
	 * 隐藏系统输入法
	 */
	private void popupInputMethodWindow() {

		// Runs after the current click finishes, and hides the keyboard only when some view holds
		// focus, since getCurrentFocus can return null.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
			}
		}, 0);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
	}



	@Override
	public void onClick(View v) {
		
		// Every click, including back and the clear rows, first hides the keyboard.
		popupInputMethodWindow();
		
		switch (v.getId()) {
		case R.id.backBtn:
			finish(); 
			break;
		case R.id.btn_save:
			// Both fields need at least one character; spaces count, so a blank-looking name
			// passes this check.
			if( ed_link.getText().toString().length()>0 && 
					ed_name.getText().toString().length()>0)
			{ 
				//先判断是否为网址
				Pattern pattern = Pattern.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
				Matcher matcher = pattern.matcher(ed_link.getText().toString());
				if(matcher.find())
				{
					saveShop_NaveInfo();
				}else
				{
					ed_link.setFocusable(true);
					// Nothing is uploaded or stored here; only the toast is shown.
					Toast.makeText(this, "你输入的网址不是网址链接", Toast.LENGTH_SHORT).show();
				}
				
			}else
			{
				 Toast.makeText(this, "请输入店铺名称和链接", Toast.LENGTH_SHORT).show();
			}
			
			break;
            // 清理缓存点击
		case R.id.rl_clean_up_cache:
			// The dialog gets mHandler and 44 (33 for the chat row); handleMessage below reacts to
			// the 2000 and 1000 messages.
			DialogItemSelects Clean_Up_Cache_Dialog = new DialogItemSelects(
					CommonlyUsedActivity.this, mHandler, 44);
			Clean_Up_Cache_Dialog.show();
			break;
		case R.id.rl_clean_up_chat: // 清空点击
			DialogItemSelects Clean_Up_Chat_Dialog = new DialogItemSelects(
					CommonlyUsedActivity.this, mHandler, 33);
			Clean_Up_Chat_Dialog.show();
			break;
		default:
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
  
	private void saveShop_NaveInfo()
	{
		final LoadingDialog loadDialog = new LoadingDialog(this,"正在保存...",false);
		loadDialog.show();
		new Thread()
		{
			public void run() {
				// A Looper on this worker thread lets Toast be shown from it; Looper.loop at the
				// end then blocks and keeps the thread alive.
				Looper.prepare();
				try {
					// The field text is read again on this thread; preferences and userInfo change
					// only when the server returns true, so a failed save leaves the old local
					// values.
					Boolean b = ChaseHttpUtils.updateShopUrlAndName(ed_link.getText().toString(), ed_name.getText().toString());
					if(b)
					{
						loadDialog.dismiss();
						Toast.makeText(CommonlyUsedActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						
						SharePreferenceUtil.saveUshopName(CommonlyUsedActivity.this, ed_name.getText().toString());
						SharePreferenceUtil.saveUshopUrl(CommonlyUsedActivity.this, ed_link.getText().toString());
						userInfo.setShopName(ed_name.getText().toString());
						userInfo.setUshopUrl(ed_link.getText().toString());
					}else
					{
						loadDialog.dismiss();
						Toast.makeText(CommonlyUsedActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				   // An exception ends the thread here, so neither dismiss runs and Looper.loop is
				   // not reached.
				   throw new RuntimeException(e);
				}
				Looper.loop();
			};
			
		}.start();
	}
	
	/**
	 * 控制是否显示店铺
	 * @param event
	 * @param eventValue
	 */
	public void setShow_shop(final int event,final int eventValue)
	{
		//提交修改
		final LoadingDialog loadDialog = new LoadingDialog(CommonlyUsedActivity.this,"正在保存...",false);
		loadDialog.show();
		new Thread(){public void run() {
			Looper.prepare();
			try {
				// Forwards the event code and value unchanged; the result decides whether the
				// local flag is updated.
				Boolean b = SettingHttpUtils.setUserSetting(event, eventValue);
				if(b == true)
				{
					loadDialog.dismiss();
					Toast.makeText(CommonlyUsedActivity.this, R.string.setting_sucess, Toast.LENGTH_SHORT).show();
					// Stores the inverse of the switch: checked (shown) stores false; on failure
					// the stored flag keeps its earlier value.
					Privacy_data.setShow_shop(CommonlyUsedActivity.this, show_shop.isChecked()?false:true);
				}
				else
				{
					loadDialog.dismiss();
					Toast.makeText(CommonlyUsedActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			Looper.loop();
		};}.start(); 
	}
	
	
	
	@Override
	public void executeTaskResult(BaseTask task, Object data) {
		
	}

	 // 主线程Handler
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 2000 also broadcasts "myui_refush" with is_refush true so listening screens can
				// refresh; 1000 only shows the toast.
				case 2000:
					Intent intent = new Intent();
					intent.setAction("myui_refush");
					intent.putExtra("is_refush", true);
					CommonlyUsedActivity.this.sendBroadcast(intent);
					Toast.makeText(CommonlyUsedActivity.this, R.string.clean_up_finish, Toast.LENGTH_SHORT).show();
					break;
				case 1000:
					Toast.makeText(CommonlyUsedActivity.this,R.string.clean_up_finish, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};   
	
}
