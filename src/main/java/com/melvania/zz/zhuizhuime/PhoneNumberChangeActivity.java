/*
 * Lets the user bind or replace the account's phone number in two server steps. Tapping the code
 * button asks the user to confirm the number in a dialog, starts a 60-second countdown and sends
 * an SMS code request. Tapping the finish button checks the code and, on success, binds the number
 * and updates the locally stored phone and saved login account. Network calls run on new threads
 * that prepare a Looper so they can show toasts. The countdown runs as a chain of one-second
 * threads that report to the main-thread handler, and the fields exit, volite and timerThread are
 * shared between those threads and the handler.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.dialog.NewToast;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.CommonUtil;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.zhuiactivity.RegisterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberChangeActivity extends BaseActivity implements
		TextWatcher {
	/**
	 * Holds the number field's text as of the last onPause, shared statically.
	 */
	public static String phone_num = null;
	private EditText mEtAccount;
	private EditText mEtCode;
	private TextView titleNext;
	/** 设置按钮为完成 */
	private Button right_btn;
	/** 验证码倒计时 */
	private Button btn_getcode;
	/**
	 * Seconds left after the latest countdown tick, written by each timer thread.
	 */
	public static int exit_time = 0;
	/**
	 * Set when the server reports the number is taken; the next timer thread in the chain sees it,
	 * resets the button and clears it again.
	 */
	public volatile boolean exit = false;
	/**
	 * The most recently started link of the countdown chain, so interrupt reaches the thread that
	 * is currently sleeping.
	 */
	private StartTimerThread timerThread;
	/**
	 * True once the server accepted a code request; it keeps the code button's grey background in
	 * Set_Register_Btn_state until the countdown ends.
	 */
	private boolean volite = false;
	/**
	 * Posted to the handler by the network thread so the button is re-enabled on the main thread.
	 */
	private final Runnable enableGetCodeRunnable = new Runnable() {
		@Override
		public void run() {
			btn_getcode.setEnabled(true);
		}
	};

	/**
	 * Runs on the main thread and applies countdown state to the code button: what 0 shows the
	 * remaining seconds, 1 ends the countdown and clears volite, and 44 restores the button
	 * without touching volite.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_getcode.setText(String.valueOf(msg.arg1) + "秒");
				break;
			case 1:
				btn_getcode.setText(R.string.get_erification_code);
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
				btn_getcode.setEnabled(true);
				volite = false;
				break;
			case 44:
				btn_getcode.setText(R.string.get_erification_code);
				btn_getcode.setEnabled(true);
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEvents();
	}

	/**
	 * Hides the soft keyboard of the focused window; posting with zero delay runs it after the
	 * current click handling, and the focus check avoids reading a window token from a null view.
	 */
	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) PhoneNumberChangeActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (PhoneNumberChangeActivity.this.getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(PhoneNumberChangeActivity.this
							.getCurrentFocus().getWindowToken(), 0);
			}
		}, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved so the entered number stays available after the activity leaves the foreground.
		phone_num = mEtAccount.getText().toString();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Needs mEtAccount and btn_getcode already bound by initView; each edit of the number then
	 * recomputes the code button's background.
	 */
	protected void initEvents() {
		mEtAccount.addTextChangedListener(this);
		Set_Register_Btn_state();
	}

	@Override
	public void onClick(View arg0) {
		popupInputMethodWindow();
		switch (arg0.getId()) {
		case R.id.right_btn:
			// The finish button needs a valid mobile number first, then the length checks; for
			// example a 6-character code and an 11-character number pass both checks and go to
			// isVerCode, while shorter input only shows the matching prompt.
			if (!CommonUtil.isMobileNO(mEtAccount.getText().toString())) {
				Toast.makeText(this, R.string.phone_number_error_tips,
						Toast.LENGTH_SHORT).show();
			} else {
				if (mEtCode.length() > 5 && mEtAccount.length() > 10) {
					isVerCode(mEtAccount.getText().toString(), mEtCode
							.getText().toString());
				} else if (mEtCode.length() < 5 && mEtAccount.length() < 10) {
					Toast.makeText(this, "请输入验证码和手机号", Toast.LENGTH_SHORT)
							.show();
				} else if (mEtCode.length() < 5) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();

				} else if (mEtAccount.length() < 10) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_getcode:
			if (!CommonUtil.isMobileNO(mEtAccount.getText().toString())) {
				Toast.makeText(this, R.string.phone_number_error_tips,
						Toast.LENGTH_SHORT).show();
			} else {
				/** 弹出对话框确认手机号码 */
				final DeleteDialog dialog = new DeleteDialog(this);
				dialog.setTitle(getResources().getString(R.string.sure_phone_msg));
				dialog.setMyListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The countdown starts and the button is disabled before the request is
						// sent, so the button cannot be tapped again while the request is in
						// flight.
						dialog.dismiss();
						btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
						timerThread = new StartTimerThread(60);
						timerThread.start();
						btn_getcode.setEnabled(false);
						sendVerCode(mEtAccount.getText().toString());
					}
				});
				dialog.show();
			}
			break;

		case R.id.backBtn:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Requests an SMS code on a new thread; the number is sent as a JSON object string appended to
	 * the URL of a POST request, and the reply's "code" field picks the branch. Looper.prepare
	 * lets toasts be shown from this thread and Looper.loop keeps it processing their messages.
	 */
	public void sendVerCode(final String phone_num) {
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("phone", phone_num);
					String params = paramsKey + "";
					String urlPath = Constants.BASE_API1
							+ "/user/sendCode.do?" + params;
					flaguid = false;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST,
							RegisterActivity.instance);
					String success = http.getResponse().getJsonObj()
							.getString("code");
					if ("0".equals(success)) {
						NewToast.makeText(
								PhoneNumberChangeActivity.instance,
								R.drawable.toast_msg, "已成功发送短信,请输入验证码", 1)
								.show();
						// Only a successful reply sets volite, so the grey background stays while
						// the countdown runs.
						volite = true;
					} else if (success.equals("606")) {
						handler.post(enableGetCodeRunnable);
						Toast.makeText(
								PhoneNumberChangeActivity.instance,
								"网络连接超时", Toast.LENGTH_SHORT).show();
					} else if (success.equals("2")) {
						// Interrupting wakes the sleeping countdown thread early; the next link it
						// starts sees exit set, sends what 1 and clears exit, while message 44
						// restores the button at once.
						timerThread.interrupt();
						exit = true;
						handler.sendMessage(handler.obtainMessage(44));
						NewToast.makeText(
								PhoneNumberChangeActivity.instance,
								R.drawable.toast_msg, "该手机号已被注册，请更换手机号!", 1)
								.show();
						handler.post(enableGetCodeRunnable);
					} else if (success.equals("1")) {
						handler.post(enableGetCodeRunnable);
						Toast.makeText(
								PhoneNumberChangeActivity.instance,
								"发送失败", Toast.LENGTH_SHORT).show();
					} else {
						handler.post(enableGetCodeRunnable);
						Toast.makeText(
								PhoneNumberChangeActivity.instance,
								"发送失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Checks the entered code the same way sendVerCode sends a request, with phone and code in the
	 * JSON string; only a "0" reply goes on to bundingPhone with the same number, and every other
	 * reply just shows a toast.
	 */
	public void isVerCode(final String phone_num, final String code) {
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("phone", phone_num);
					paramsKey.put("code", code);
					String params = paramsKey + "";
					String urlPath = Constants.BASE_API1
							+ "/user/verificationCode.do?" + params;
					flaguid = false;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST,
							RegisterActivity.instance);
					String success = http.getResponse().getJsonObj()
							.getString("code");
					if ("0".equals(success)) {
						bundingPhone(phone_num);
						NewToast.makeText(
								PhoneNumberChangeActivity.instance,
								"验证成功", 1).show();
					} else if (success.equals("606")) {
						Toast.makeText(
								PhoneNumberChangeActivity.instance,
								"网络连接超时", Toast.LENGTH_SHORT).show();
					} else if (success.equals("1")) {
						Toast.makeText(
								PhoneNumberChangeActivity.instance,
								"你输入的验证码有误", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								PhoneNumberChangeActivity.instance,
								"你输入的验证码有误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Binds the number on the server from a new thread while a loading dialog is shown; on failure
	 * nothing local changes and the activity stays open.
	 */
	public void bundingPhone(final String phone) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在保存...", false);
		loadDialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				boolean success = SettingHttpUtils.bundingPhone(phone);
				if (success) {
					loadDialog.dismiss();
					// 以旧手机号登录的, 保存的登录账号换成新手机号
					LUser lu = SharedPreferenceTools.getObj(PhoneNumberChangeActivity.this, new LUser());
					// This comparison must run before setPhone below, since it matches the saved
					// login account against the old stored phone; only a login made with the old
					// number is rewritten.
					if (lu != null && SharePreferenceUtil.getPhone(PhoneNumberChangeActivity.this).equals(lu.account)) {
						lu.account = phone;
						SharedPreferenceTools.putObj(PhoneNumberChangeActivity.this, lu);
					}
					SharePreferenceUtil.setPhone(
							PhoneNumberChangeActivity.this, mEtAccount
									.getText().toString());
					Toast.makeText(PhoneNumberChangeActivity.this, "更改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					loadDialog.dismiss();
					Toast.makeText(PhoneNumberChangeActivity.this, "更改失败",
							Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * One link of the countdown: it posts its value, sleeps one second, then starts a new link
	 * with s - 1, so a 60-second countdown is a chain of 60 threads. For example the link with s =
	 * 1 posts "1秒", sleeps, and since s - 1 is 0 sends what 1 instead of starting another link.
	 */
	class StartTimerThread extends Thread {
		private int s;

		public StartTimerThread(int s) {
			this.s = s;
		}

		@Override
		public void run() {
			Message message = new Message();
			if (exit == false) {
				message.what = 0;
				message.arg1 = s;
				handler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				exit_time = s - 1;
				if (s - 1 > 0) {
					timerThread = new StartTimerThread(s - 1);
					timerThread.start();
				} else {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				exit = false;
				try {
					if (timerThread != this) {
						timerThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		Set_Register_Btn_state();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Blue when the field holds more than 10 characters and no code was sent yet, grey otherwise;
	 * for example an 11-character number before any request turns the button blue.
	 */
	private void Set_Register_Btn_state() {
		if (mEtAccount.length() > 10) {
			if (!volite) {
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
			} else {
				btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
			}
		} else {
			btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_phonenumberchange);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("更换手机号");
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("完成");
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		mEtAccount = (EditText) findViewById(R.id.register_et_account);
		mEtCode = (EditText) findViewById(R.id.register_et_code);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		// 手机号未验证时显示绑定
		if (userInfo.getMobileVerify() == 0) {
			titleNext.setText("绑定手机号");
		} else {
			titleNext.setText("更换手机号");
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
}
