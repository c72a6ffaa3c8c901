/*
 * Lets a user set a new password for the phone number passed in the launching intent's "phone"
 * extra. initView builds the form and reads that extra. Tapping the right button hides the
 * keyboard, checks both password fields and hands the matching value to validatePassword, which
 * calls SettingHttpUtils.updatePassword on a new thread while a loading dialog shows. Any other
 * clicked view, such as the back button, closes the screen.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;

public class ForgetResetPasswordActivity extends BaseActivity {

	private EditText mEtput_pwd, mEtput_pwd_agin, et_put_nickName;
	private TextView titleNext;
	private Button right_btn;
	/**
	 * Set only from the "phone" extra in initView; it stays null when the intent carries no
	 * extras.
	 */
	private String Phone;

	/**
	 * Both handled message codes, 55 and 44, close the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 55:
				finish();
				break;
			case 44:
				finish();
				break;
			}
		};
	};

	public void validatePassword(final String Phone, final String newPassword) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在修改...",
				false);
		loadDialog.show();
		new Thread() {
			public void run() {
				// Attaches a Looper to this worker thread so the toasts below can be created here;
				// it is quit at the end of run.
				Looper.prepare();
				boolean sucess = SettingHttpUtils.updatePassword(Phone,
						newPassword);
				// On success the dialog closes, a toast shows and the activity finishes; on
				// failure the change_faile text is shown and the form stays open for another try.
				if (sucess) {
					loadDialog.dismiss();
					Toast.makeText(ForgetResetPasswordActivity.this,
							"修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					loadDialog.dismiss();
					Toast.makeText(getApplicationContext(),
							R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quit();
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.right_btn:
			// Each field needs at least six characters: "abc12" (5) gets the prompt toast, while
			// "abc123" goes on to the equality check.
			if (mEtput_pwd.length() > 5 && mEtput_pwd_agin.length() > 5) {
				if (mEtput_pwd.getText().toString()
						.equals(mEtput_pwd_agin.getText().toString())) {
					// Sends the confirm field's text, which equals the first field's at this
					// point.
					validatePassword(Phone, mEtput_pwd_agin.getText()
							.toString());

				} else {
					Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(this, "请输入信息", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			finish();
			break;
		}

	}

	private void popupInputMethodWindow() {

		// A zero delay still queues the hide, so it runs after the current click handling returns.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);

			}
		}, 0);

	}

	protected void beforeEveryVisable() {

	}

	protected void afterEveryInVisable() {

	}

	protected void beforeDestory() {

	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_passwordset);
		findViewById(R.id.backBtn).setOnClickListener(this);
		et_put_nickName = (EditText) findViewById(R.id.et_put_nickName);
		titleNext = (TextView) findViewById(R.id.tview_title);
		right_btn = (Button) findViewById(R.id.right_btn);
		mEtput_pwd = (EditText) findViewById(R.id.et_put_pwd);
		mEtput_pwd_agin = (EditText) findViewById(R.id.et_put_pwd_agin);
		right_btn.setOnClickListener(this);
		titleNext.setText("重置密码");
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("完成");
		// The shared layout's nickname field is hidden because this screen only sets a password.
		et_put_nickName.setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Phone = bundle.getString("phone");
		}

	}

}
