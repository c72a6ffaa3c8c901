/*
 * Re-login screen for the last used account: it fills nickname and avatar from userInfo, takes the
 * account from a saved LUser or else userInfo, and enables login once the password has at least
 * six characters. Login runs on a background thread in the static login method, which reports to
 * loginHandler by message code. The handler closes the loading dialog and either opens
 * MainActivity or shows the error. The other-way link offers switching account or registering and
 * closes this screen.
 */
package com.melvania.zz.zhuiactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.LoginHttp;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.DialogUtils;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.zhuizhuiview.db.DBManager;
import com.melvania.zz.zhuizhuiview.db.SQLiteTemplate;

/**
 * 以上次的账号重新登录(注销后再进入时)
 */
public class LoginAccountActivity extends BaseActivity implements TextWatcher {

	/** 登录成功 */
	static final int LOGIN_SUCCESS = 200;

	private ImageView iv_head;
	private TextView tv_nack_name;
	private EditText et_pwd;
	private Button login_btn_temp;
	private TextView tv_other_way_login;
	private LoadingDialog load;
	/** 上次登录的账号 */
	private String account;

	/**
	 * This handler is created with the activity, so its messages are handled on the main thread;
	 * the worker thread only sends messages, and all UI work happens here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message code, success or failure.
			if (load != null) {
				load.dismiss();
			}
			switch (msg.what) {
			case LOGIN_SUCCESS:
				showToastInfo("登录成功");
				// Services are started before MainActivity is opened and this screen finishes.
				startService();
				startActivity(new Intent(LoginAccountActivity.this, MainActivity.class));
				finish();
				break;
			case ZhuiZhuiException.Handler_Code:
				// For this code, login always puts a ZhuiZhuiException in obj, so the cast holds
				// for its messages.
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
		setContentView(R.layout.activity_login_account);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_nack_name = (TextView) findViewById(R.id.tv_nack_name);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		login_btn_temp = (Button) findViewById(R.id.login_btn_temp);
		tv_other_way_login = (TextView) findViewById(R.id.tv_other_way_login);

		LUser lu = SharedPreferenceTools.getObj(this, new LUser());
		if (lu != null) {
			account = lu.account;
		}
		// Falls back to userInfo's account when no saved LUser exists or its account is null or
		// empty.
		if (account == null || account.length() == 0) {
			account = userInfo.getAccount();
		}
		tv_nack_name.setText(userInfo.getNickName());
		MyApplication.getIns().display(userInfo.getHeadImageUrl(), iv_head, R.drawable.icon_defaulthead_small);

		login_btn_temp.setText("登录");
		tv_other_way_login.setText("其他方式登录");
		login_btn_temp.setOnClickListener(this);
		tv_other_way_login.setOnClickListener(this);
		et_pwd.addTextChangedListener(this);
		setLoginBtnState();

		// Created once and reused for each attempt; beforeDestory dismisses it when the screen
		// goes away.
		load = new LoadingDialog(this, "正在登录...", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_temp:// 登录
			load.show();
			// The account is the one resolved in initView, not typed by the user; the password is
			// read at click time.
			login(getApplicationContext(), account, et_pwd.getText().toString(), loginHandler);
			break;
		case R.id.tv_other_way_login:// 切换账号、注册
			DialogUtils.List_Dialog(this, new String[] { "切换账号", "注册" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which == 0) {
						startActivity(new Intent(LoginAccountActivity.this, LoginActivity.class));
					} else {
						startActivity(new Intent(LoginAccountActivity.this, RegisterActivity.class));
					}
					// Either choice finishes this screen after starting the next one.
					finish();
				}
			}).show();
			break;
		default:
			break;
		}
	}

	/** 密码不少于6位才能登录 */
	private void setLoginBtnState() {
		// length() > 5 means at least six characters; with 5, the button stays unclickable and
		// keeps the normal background.
		if (et_pwd.length() > 5) {
			login_btn_temp.setClickable(true);
			login_btn_temp.setBackgroundResource(R.drawable.default_btn_selector);
		} else {
			login_btn_temp.setClickable(false);
			login_btn_temp.setBackgroundResource(R.drawable.login_btn_normal);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		setLoginBtnState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 用账号和密码登录: 服务器登录、会话(openfire)登录, 再同步好友、播台和已加入的群播公会。
	 * 结果发给handler: 200成功, 99999(obj为ZhuiZhuiException), 99998其它失败
	 */
	static void login(final Context context, final String account, final String password, final Handler handler) {
		// Network and database work runs off the main thread; a false login, success, or any
		// Exception each ends in exactly one message to the handler.
		new Thread() {
			@Override
			public void run() {
				try {
					LoginHttp login = new LoginHttp();
					// A false result is reported as a wrong account or password and skips all
					// later steps.
					if (!login.dologin(context, account, password)) {
						handler.sendMessage(handler.obtainMessage(ZhuiZhuiException.Handler_Code,
								new ZhuiZhuiException("账号名或密码错误")));
						return;
					}
					// 会话登录
					login.dologinOpenfire(context);
					// 删除与好友表同步
					SQLiteTemplate st = SQLiteTemplate.getInstance(DBManager.getInstance(context), false);
					st.delete2Table();
					// 好友列表
					login.getUserList(context);
					// 播台信息
					login.getStationInfo(context);
					// 已经加入的群播公会
					login.getMulticastList(context);
					// Success is sent only after every step has returned without throwing.
					handler.sendEmptyMessage(LOGIN_SUCCESS);
				} catch (ZhuiZhuiException e) {
					handler.sendMessage(handler.obtainMessage(ZhuiZhuiException.Handler_Code, e));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ZhuiZhuiException.UNERROR);
				}
			}
		}.start();
	}

	@Override
	protected void beforeEveryVisable() {

	}

	@Override
	protected void afterEveryInVisable() {

	}

	@Override
	protected void beforeDestory() {
		// Closes the dialog if the activity is destroyed while a login is still running.
		if (load != null) {
			load.dismiss();
		}
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}
}
