/*
 * Start screen offering login and registration, which moves a returning user straight on. The
 * saved account decides what happens. With a password, it logs in in the background through
 * LoginAccountActivity.login and waits on loginHandler. With no password, it opens the account
 * login screen. With no account, or a user id of 0, it stays here. On a successful login it starts
 * the service and moves to MainActivity.
 */
package com.melvania.zz.zhuiactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.SharedPreferenceTools;

/**
 * 欢迎页(启动页): 登录、注册; 已登录过的用户自动登录进入主界面
 */
public class WelcomeActivity extends BaseActivity {

	private Button btn_welcome_login;
	private Button btn_welcome_register;
	private LoadingDialog load;

	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed first for every result, including codes the switch does
			// not handle.
			if (load != null) {
				load.dismiss();
			}
			switch (msg.what) {
			case LoginAccountActivity.LOGIN_SUCCESS:
				startService();
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
				break;
			case ZhuiZhuiException.Handler_Code:// 自动登录失败, 留在欢迎页
				// msg.obj carries the exception itself, and its message is shown to the user.
				ZhuiZhuiException e = (ZhuiZhuiException) msg.obj;
				toast(e.getMessage());
				break;
			case ZhuiZhuiException.UNERROR:
				toast("登录失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
		btn_welcome_login = (Button) findViewById(R.id.btn_welcome_login);
		btn_welcome_register = (Button) findViewById(R.id.btn_welcome_register);
		btn_welcome_login.setText("登录");
		btn_welcome_register.setText("注册");
		btn_welcome_login.setOnClickListener(this);
		btn_welcome_register.setOnClickListener(this);

		// 上次登录保存的账号密码, 注销时密码被清空
		LUser lu = SharedPreferenceTools.getObj(this, new LUser());
		// A saved account is not enough on its own; userInfo must also hold a non-zero id.
		if (lu != null && !TextUtils.isEmpty(lu.account) && userInfo.getId() != 0) {
			if (!TextUtils.isEmpty(lu.password)) {
				// 自动登录
				load = new LoadingDialog(this, "正在登录...", false);
				load.show();
				LoginAccountActivity.login(getApplicationContext(), lu.account, lu.password, loginHandler);
			} else {
				// 已注销: 以上次的账号重新登录
				startActivity(new Intent(this, LoginAccountActivity.class));
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_welcome_login:
			// The login screen replaces this one, while registration keeps it on the back stack.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case R.id.btn_welcome_register:
			startActivity(new Intent(this, RegisterActivity.class));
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
		// load is set only when auto-login started, so a screen closed without it has nothing to
		// dismiss.
		if (load != null) {
			load.dismiss();
		}
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}
}
