/*
 * Registers a new account from the phone number passed in the intent plus a password and nickname,
 * then logs that account in and connects the messaging services. A button click checks the two
 * password fields and starts register on a worker thread. Register posts code 1000 back to handler
 * on success, and handler then calls loginFromServer on another worker thread. That thread stores
 * the token and user, opens the XMPP connection, and posts codes 7 and 5 so the friend refresh and
 * the saved credentials run on the main thread.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.MqttService;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.openfire.XmppRunnable;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.SharedPreferenceTools;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class ResetPasswordActivity extends BaseActivity {
	/**
	 * The two password fields must match and hold at least six characters each before anything is
	 * sent.
	 */
	private EditText mEtput_pwd, mEtput_pwd_agin;
	/**
	 * phone comes from the launching intent in initView, and password is kept after a successful
	 * click.
	 */
	private String phone, password;
	private Button right_btn;
	private TextView  titleNext;
	private String nickName;
	private EditText et_put_nickName;
	/**
	 * Created on each valid submit. Any later step that ends the flow dismisses it.
	 */
	private LoadingDialog load;
	/**
	 * Main-thread dispatcher for the worker threads. This file sends codes 1, 5, 7 and 1000
	 * itself. The handler is also passed to XmppRunnable in Con_XMpp_Server, and this file sends
	 * none of 200, 401, 404, 409, 502, 55 or 44.
	 */
	private  Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// The array is the same {phone, password, nickName} that register received, so
				// index 0 is the account and index 1 the password.
				String[] registers = (String[]) msg.obj;
				loginFromServer(registers[0], registers[1]);
				break;
			case 200://注册成功
				 showToastInfo("注册成功");
				// 启动MQTT service登录mqtt as service
				 MqttService.actionStart(ResetPasswordActivity.this);
				// The MQTT and XMPP services start only after this success code, and then the
				// screen is replaced by MainActivity.
				Intent intentService = new Intent(
						ResetPasswordActivity.this, XmppService.class);
				startService(intentService);
				if(load!=null){
					load.dismiss();
				}

				startActivity(new Intent(ResetPasswordActivity.this,MainActivity.class));
				finish();	
				break;
			case 401://密码错误
				showToastInfo("链接operfile密码错误");
				break;
			case 404:
				showToastInfo("operfile登录失败");
				break;
			case 409:
				showToastInfo("重复登录");
				break;
			case 502://连接失败
				showToastInfo("连接operfile服务器失败");
				break;
			case  1:
				if (load != null) {
					load.dismiss();
				}
				break;
			case  5:
				LUser lu = (LUser)msg.obj;
				// Persists the account and password that loginFromServer wrapped in an LUser.
				SharedPreferenceTools.putObj(ResetPasswordActivity.this, lu);
				break;
		    case  55:
				 finish();
				 break;
		    case  44:
			    finish();
			    break;
			case  7:
				 LoginUntils.getFriendAndUnionDel(ResetPasswordActivity.this);
				 break;
			default:
				break;
			}
			}
	};

	@Override
	public void onClick(View v) {
		popupInputMethodWindow();
		switch (v.getId()){
		case R.id.right_btn:
				// length() > 5 means at least six characters: "abc123" passes, "abc12" shows
				// "请输入信息".
				if (mEtput_pwd.length() > 5 && mEtput_pwd_agin.length() > 5) {
					// Equality is checked on the untrimmed text, but the trimmed value is what
					// gets sent.
					if (mEtput_pwd.getText().toString().equals(mEtput_pwd_agin.getText().toString())) {
						password = mEtput_pwd_agin.getText().toString().trim();
						nickName=et_put_nickName.getText().toString().trim();
						
						String[] registerParams = new String[] { phone,password,nickName};
						load = new LoadingDialog(instance, "正在登录...",true);
						load.show();
						register(registerParams);
					} else {
						Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入信息", Toast.LENGTH_SHORT).show();
				}
			break;
		default:
			// Any other clicked view, such as backBtn wired in initView, closes the screen.
			finish();
			break;
		}
	}

	// 隐藏软键盘的方法
	private void popupInputMethodWindow() {
		// With a zero delay the keyboard is hidden after the current click has finished on the
		// main thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}, 0);
	}

	public void register(final String[] registers) {
		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a Looper so Toast.makeText can be called from it in the
				// failure branches.
				Looper.prepare();
				try {
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("phone", registers[0]);
					ClientKey.put("password", registers[1]);
					ClientKey.put("nickName", registers[2]);
					ClientKey.put("terType", "android");
					ClientKey.put("userId", "");
					ClientKey.put("channelId", "");
					String params = String.valueOf(ClientKey);
					// The JSON text is appended straight after "?" rather than as key=value pairs.
					String urlPath = (Constants.BASE_API1 + "/user/register.do?")+params;
					Logger.LogShow("--urlPath--"+Constants.BASE_API1 + "/user/register.do");
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					Logger.LogShow("--jsonObject--"+jsonObject.toString());
	
					String success = jsonObject.getString("code");
					// "0" hands the credentials to loginFromServer through message 1000. "606" and
					// "1" dismiss the dialog through message 1. Any other code sends nothing.
					if(success.equals("0")){
						Message UserMessage =handler.obtainMessage(1000);
						UserMessage.obj=registers;
						handler.sendMessage(UserMessage);
					}else if(success.equals("606")){
						handler.sendEmptyMessage(1);
						Toast.makeText(ResetPasswordActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}else if(success.equals("1")){
						handler.sendEmptyMessage(1);
						Toast.makeText(ResetPasswordActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
					Toast.makeText(ResetPasswordActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}
		}.start();
		
	}
	public void loginFromServer(final String account, final String password) {
		// Built before the thread starts and posted later with codes 7 and 5, so the main thread
		// stores these exact credentials.
		final LUser  u = new LUser();
		u.password = password;
		u.account = account;
		new Thread(){

			@Override
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("account", account);
					paramsKey.put("password", password);
					paramsKey.put("terType", "android");
					paramsKey.put("userId", "");
					paramsKey.put("channelId", "");
					String params = String.valueOf(paramsKey);
					String urlPath = (Constants.BASE_API1 + "/user/login.do?")+params;
					Logger.LogShow("--urlPath--"+Constants.BASE_API1 + "/user/login.do");
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST,ResetPasswordActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					Logger.LogShow("--code--"+jsonObject.optString("code"));
					String success = jsonObject.getString("code");
					if("0".equals(success)){
						String token = jsonObject.getString("token");
						// The token is kept both in the static field for the running process and
						// in preferences.
						UserInfo.token=token;
						SharePreferenceUtil.saveToken(ResetPasswordActivity.this, token);
						handler.sendMessage(handler.obtainMessage(7,u));
						Gson gson = new Gson();
						UserInfo userInfo = gson.fromJson(jsonObject.getString("userInfo"), UserInfo.class);
						UserInfo.uid=userInfo.getId();
						// Maps the server's sex code to a label before saving: "1" gives 男, "2"
						// gives 女, anything else leaves the label unset.
						if("1".equals(userInfo.getSex())){
							userInfo.setSexText("男");
						}else if("2".equals(userInfo.getSex())){
							userInfo.setSexText("女");
						}
						SharePreferenceUtil.saveUser(ResetPasswordActivity.this, userInfo);
						try {
							// Closes any existing XMPP connection first, so the new login does not
							// sit beside a stale session.
							XMPPConnection connetion = XmppUtils.getInstance().getConnection();
							if (connetion != null) {
								XmppUtils.getInstance();
								XmppUtils.closeConn();
							}
							Con_XMpp_Server(userInfo.getId()+"", userInfo.getPassword());
						} catch (XMPPException e) {
							e.printStackTrace();
						}
						handler.sendMessage(handler.obtainMessage(5, u));
					
						}else if(success.equals("606")){
							load.dismiss();
							Toast.makeText(ResetPasswordActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						}else{
							load.dismiss();
							Toast.makeText(ResetPasswordActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				Looper.loop();
			}
			
		}.start();
	
	}

	/**
	 *  建立与服务器的长连接
	 */
	private void Con_XMpp_Server(String account, String paw) {
		String[] up = {account,paw};
		// Passes the handler, code 1000 and the {id, password} pair to XmppRunnable.
		new XmppRunnable(handler, 1000, up);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_passwordset);
		findViewById(R.id.backBtn).setOnClickListener(this);
		et_put_nickName=(EditText) findViewById(R.id.et_put_nickName);
		titleNext = (TextView) findViewById(R.id.tview_title);
		right_btn = (Button) findViewById(R.id.right_btn);
		mEtput_pwd = (EditText) findViewById(R.id.et_put_pwd);
		mEtput_pwd_agin = (EditText) findViewById(R.id.et_put_pwd_agin);
		right_btn.setText("完成");
		right_btn.setOnClickListener(this);
		titleNext.setText("注册");
		right_btn.setVisibility(View.VISIBLE);
		et_put_nickName.setVisibility(View.VISIBLE);
		Bundle bundle =getIntent().getExtras();			
		// Without extras phone stays null and is sent that way on register.
		if (bundle != null) {
			phone = bundle.getString("phone");
		}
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
}
