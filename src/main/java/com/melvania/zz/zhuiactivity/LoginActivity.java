/*
 * The login screen enables its login button only once the account and password fields hold enough
 * text. A tap runs the login and the follow-up data sync on a worker thread. The worker reports to
 * the main thread through loginHandler using message codes: 124 shows the loading dialog, 200
 * announces success and opens the main screen, and 99999 or 99998 show an error and dismiss the
 * dialog. Back, from either the title-bar button or the hardware key, returns to the welcome
 * screen and finishes this activity.
 */
package com.melvania.zz.zhuiactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.LoginHttp;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.zhuizhuiview.db.DBManager;
import com.melvania.zz.zhuizhuiview.db.SQLiteTemplate;

public class LoginActivity extends BaseActivity implements TextWatcher{

	private ImageView backBtn;
	private EditText mEtAccount;
	private EditText mEtPwd;
	private Button mBtnLogin;
	private TextView textNext;
	private TextView login_htv_forgotpassword;
	/**
	 * Created once in init_view_listener, then shown and dismissed only from loginHandler on the
	 * main thread.
	 */
	private LoadingDialog load;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		init_view_listener();
	}

	private void init_view_listener()
	{
		mEtAccount = (EditText) findViewById(R.id.login_et_account);
		mEtPwd = (EditText) findViewById(R.id.login_et_pwd);
		textNext=(TextView)findViewById(R.id.tview_title);
		textNext.setText("登录");
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		login_htv_forgotpassword=(TextView) findViewById(R.id.login_htv_forgotpassword);

		backBtn = (ImageView) findViewById(R.id.backBtn);
		
		login_htv_forgotpassword.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		mEtAccount.addTextChangedListener(this);
		mEtPwd.addTextChangedListener(this);
		// Called once here so the button starts in the right state before any typing; afterwards
		// afterTextChanged keeps it current.
		Set_Login_Btn_state();
		
		load =new LoadingDialog(LoginActivity.this, "正在登录...",true);
	}
	@Override
	public void onClick(View pView)
	{
		// The keyboard hiding is queued for every click, before the branch for the tapped view
		// runs.
		popupInputMethodWindow();
		switch (pView.getId()) {
		case R.id.backBtn://返回欢迎页
			startActivity(new Intent(LoginActivity.this, WelcomeActivity.class));
			finish();
			break;
		case R.id.login_htv_forgotpassword://忘记密码
			startActivity(new Intent(LoginActivity.this, FogetPasswordActivity.class));
			break;
		case R.id.btn_login://登录
			// Network and database work runs off the main thread; the text fields are read from
			// this worker, and all UI changes go back through loginHandler.
			new Thread(){
				public void run(){
					try{
						
						// Code 124 makes loginHandler show the loading dialog before the request
						// starts.
						loginHandler.sendEmptyMessage(124);
						
						LoginHttp login = new LoginHttp();
						boolean b = login.dologin(getApplicationContext(),mEtAccount.getText().toString(), mEtPwd.getText().toString());
						// A false result is wrapped in a ZhuiZhuiException so it takes the same
						// 99999 path as a thrown one: its message is toasted and the dialog is
						// dismissed.
						if(!b){
							loginHandler.sendMessage(handler.obtainMessage(99999, new ZhuiZhuiException("账号名或密码错误")));
						}else{
							//会话登录
							login.dologinOpenfire(LoginActivity.this);
							
							//删除与好友表同步
							SQLiteTemplate st = SQLiteTemplate.getInstance(DBManager.getInstance(LoginActivity.this), false);
							// The sync tables are cleared before the friend, station and multicast
							// lists are fetched again, so each login rebuilds them; an exception
							// in any step skips the remaining steps and lands in a catch below.
							st.delete2Table();
							//获取我的好友列表，联盟信息
 				            login.getUserList(LoginActivity.this);
							//播台信息
 	       					login.getStationInfo(LoginActivity.this);
 	       					//获取已经加入的群播公会
 	       				    login.getMulticastList(LoginActivity.this);
							// Sent only after every step above returned without throwing.
							loginHandler.sendEmptyMessage(200);
						}
					}catch (ZhuiZhuiException e) {
						// The exception travels in msg.obj; case 99999 casts it back and toasts
						// its message.
						loginHandler.sendMessage(handler.obtainMessage(99999, e));
					}catch (Exception e) {
						e.printStackTrace();
						// Any other failure carries no object and is shown as a generic failure by
						// case 99998.
						loginHandler.sendMessage(handler.obtainMessage(99998));
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void afterTextChanged(Editable pEditable)
	{
		Set_Login_Btn_state();
	}

	@Override
	public void beforeTextChanged(CharSequence pCharSequence, int pStart, int pCount, int pAfter)
	{
	
	}

	@Override
	public void onTextChanged(CharSequence pCharSequence, int pStart, int pBefore, int pCount)
	{
	
	}

	@SuppressLint("NewApi") @TargetApi(16)
	private void Set_Login_Btn_state()
	{
		int Account_len = mEtAccount.length();
		int Pwd_len = mEtPwd.length();

		// Example: account "a" with password "12345" (5 characters) leaves the button unclickable;
		// a sixth character enables it, because the password needs at least 6.
		if (Account_len > 0 && Pwd_len > 5 )
		{
			mBtnLogin.setClickable(true);
			mBtnLogin.setBackgroundResource(R.drawable.default_btn_selector);
		}
		else
		{
			mBtnLogin.setClickable(false);
			mBtnLogin.setBackgroundResource(R.drawable.login_btn_normal);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gives the back key the same effect as the back button and returns true so the default
		// back handling is not applied as well.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(LoginActivity.this, WelcomeActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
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
	public void executeTaskResult(BaseTask pBaseTask, Object pData){

	}
	/**
	 * Created during activity construction on the main thread, so every case runs there and may
	 * touch views and the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 124:
				load.show();
				break;
			case 1:
				if(load != null){
					load.dismiss();
				}
				break;
			case 502:
				showToastInfo("连接服务器失败");
				break;
			case 401:
				showToastInfo("密码错误");
				break;
			case 200:
				showToastInfo("登录成功");
				// On success the dialog is dismissed and MainActivity is started after
				// startService and the toast.
				startService();
				if(load != null){
					load.dismiss();
				}
				startActivity(new Intent(LoginActivity.this,MainActivity.class));
				break;
			case 404:
				showToastInfo("登录失败");
				break;
			case 99999:
				// Requires msg.obj to be a ZhuiZhuiException; both senders in this file supply
				// one.
				ZhuiZhuiException e = (ZhuiZhuiException) msg.obj;
				toast(e.getMessage());
				if(load != null){
					load.dismiss();
				}
				break;
			case 99998:
				toast("登录失败");
				if(load != null){
					load.dismiss();
				}
				break;
			case 409:
				showToastInfo("重复登录");
				break;
			case 5:
				LUser info = (LUser) msg.obj;
				// Stores the LUser carried in msg.obj in shared preferences.
				SharedPreferenceTools.putObj(LoginActivity.this, info);
				break;
			case 7:
				// Starts the background resync of friend, station and multicast data.
				LoginUntils.getFriendAndUnionDel(LoginActivity.this);
				break;
			}
		}
	};

	//隐藏软键盘
	private void popupInputMethodWindow() {  
		
	    // Posting with zero delay runs the hiding on the main thread after the current click
	    // callback returns; the focus check is needed because without a focused view there is no
	    // window token to hide from.
	    loginHandler.postDelayed(new Runnable(){  
	        public void run() {  
	        	InputMethodManager imm = (InputMethodManager) getSystemService(LoginActivity.INPUT_METHOD_SERVICE);  
	        	if (getCurrentFocus() != null)
	        		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
	        }  
	   
	    }, 0);  
	   
	}  
}
