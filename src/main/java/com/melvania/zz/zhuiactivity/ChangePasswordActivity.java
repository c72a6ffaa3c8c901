/*
 * Lets the user change their account password. A click on the send button first checks the old
 * password with SettingHttpUtils.validatePassword on a worker thread. On success it posts message
 * 3000 to the main-thread handler, which checks both new-password fields with
 * CommonUtil.isPasswordNO and compares them. ChangePassword then sends the update on a second
 * worker thread and writes the new password into the saved LUser. It posts 4000 so the handler
 * finishes the activity.
 */
package com.melvania.zz.zhuiactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.CommonUtil;
import com.melvania.zz.util.SharedPreferenceTools;

public class ChangePasswordActivity extends BaseActivity {
	private EditText mEtput_pwd;
	private EditText mEtput_pwd_agin;

	private TextView titleNext;

	private EditText et_put_old_pwd;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached only after the old password was accepted; the new-password fields are read
			// here because this handler was created on the main thread and runs there.
			case 3000:

				if (CommonUtil.isPasswordNO(mEtput_pwd.getText().toString())) {
					if (CommonUtil.isPasswordNO((mEtput_pwd_agin.getText()
							.toString()))) {

						String password = mEtput_pwd.getText().toString();
						String confirmedPassword = mEtput_pwd_agin.getText()
								.toString();

						// On a mismatch only the confirmation field is cleared, so the user
						// retypes just the second entry.
						if (password.equals(confirmedPassword)) {
							ChangePassword(mEtput_pwd_agin.getText()
									.toString());
						} else {
							mEtput_pwd_agin.setText("");
							Toast.makeText(ChangePasswordActivity.this,
									"密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(ChangePasswordActivity.this,
								"请输入七位数以上带字母的确认密码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							"请输入七位数以上带字母的新密码",
							Toast.LENGTH_SHORT).show();
				}
				break;

			// Sent by ChangePassword after a successful update to close the screen.
			case 4000:
				finish();
				break;

			default:
				break;
			}
		}
	};
	

	/**
	 * Shows a loading dialog, then calls updateUserPassword off the main thread so the blocking
	 * call does not freeze the UI; the dialog is dismissed on both outcomes.
	 */
	public void ChangePassword(final String password) {
		final LoadingDialog loadDialog = new LoadingDialog(
				ChangePasswordActivity.this, "正在修改...", false);
		loadDialog.show();

		new Thread() {
			public void run() {
				// Gives the worker thread a Looper, which Toast.makeText needs when called from
				// this thread; Looper.loop at the end keeps that looper running.
				Looper.prepare();
				boolean sucess = SettingHttpUtils.updateUserPassword(password);

				if (sucess) {
					loadDialog.dismiss();
					// 保存的登录密码也改掉, 下次启动用新密码自动登录
					LUser lu = SharedPreferenceTools.getObj(ChangePasswordActivity.this, new LUser());
					// getObj can return null when no user is stored; then only the server-side
					// password changes and nothing is saved locally.
					if (lu != null) {
						lu.password = password;
						SharedPreferenceTools.putObj(ChangePasswordActivity.this, lu);
					}
					Toast.makeText(ChangePasswordActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(4000);
				} else {
					loadDialog.dismiss();
					Toast.makeText(getApplicationContext(), R.string.change_faile, Toast.LENGTH_SHORT).show();;
				}
				Looper.loop();
			};
		}.start();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_password);
		findViewById(R.id.backBtn).setOnClickListener(this);
		et_put_old_pwd = (EditText) findViewById(R.id.et_put_old_pwd);
		mEtput_pwd = (EditText) findViewById(R.id.et_put_pwd);
		mEtput_pwd_agin = (EditText) findViewById(R.id.et_put_pwd_agin);
		titleNext = (TextView) findViewById(R.id.tview_title);
		findViewById(R.id.btn_send).setOnClickListener(this);
		titleNext.setText("修改密码");
	}

	@Override
	public void onClick(View v) {

		// Runs on every click, posted with zero delay so it runs after the current click handling,
		// and hides the keyboard for whichever view has focus.
		popupInputMethodWindow();

		switch (v.getId()) {
		case R.id.btn_send:
			// An empty old password is rejected locally and no validation request is made.
			if (et_put_old_pwd.length()>0) {
				new Thread() {
					public void run() {
						Looper.prepare();
						boolean sucess = SettingHttpUtils
								.validatePassword(et_put_old_pwd.getText()
										.toString());
						if (sucess) {
							Message msg = new Message();
							msg.what = 3000;
							handler.sendMessage(msg);
						} else {
							Toast.makeText(ChangePasswordActivity.this, R.string.pwd_error,Toast.LENGTH_SHORT).show();
						}
						Looper.loop();
					};
				}.start();
			}else {
				Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
			}
			break;

		// Any other registered view, here backBtn, simply closes the screen.
		default:
			this.finish();
			break;
		}
	}

	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
			}
		}, 0);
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
