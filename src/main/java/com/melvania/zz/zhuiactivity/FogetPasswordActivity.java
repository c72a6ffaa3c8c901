/*
 * Drives the first step of password recovery: the user enters a phone number, requests an SMS
 * code, types the code and, once the server accepts it, moves to ForgetResetPasswordActivity with
 * that number. Every click goes through onClick. Network calls run on their own threads, each with
 * a prepared Looper so Toasts can be shown there. Those threads report to the main-thread handler
 * through message codes: 44 after a send failure and 55 after a verified code. The countdown is a
 * chain of StartTimerThread instances, one per second, that posts 0 for each tick and 1 when it
 * ends or when the shared exit flag is set.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.dialog.NewToast;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.CommonUtil;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.widget.DeleteDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FogetPasswordActivity extends BaseActivity implements
		TextWatcher {

	private TextView user_Protocol, tview_title;
	private Button btn_getcode, right_btn;
	private ImageView backBtn;
	/**
	 * Set by sendVerCode when the server rejects the number; the next timer thread sees it, posts
	 * message 1 and clears it again. It is volatile because it is written and read on different
	 * threads.
	 */
	public volatile boolean exit = false;
	private StartTimerThread timerThread;
	private EditText mEtAccount, mEtCode;
	/**
	 * Refreshed from the account field by Set_Register_Btn_state on each text change; onClick and
	 * the handler use this value, not the field.
	 */
	public static String phone_num = null;
	private TextView tv_agree_Protocol;
	/**
	 * Seconds left after each tick, e.g. 59 after the first second of a 60-second countdown.
	 */
	public static int exit_time = 0;
	/**
	 * Becomes true once the server reports the SMS was sent; while true, a long-enough number
	 * keeps the gray button background instead of blue. Message 1 clears it.
	 */
	private boolean volite = false;
	/**
	 * Request threads add their loopers while beforeDestory quits them on the main thread, so
	 * every access locks this list.
	 */
	private final List<Looper> requestLoopers = new ArrayList<Looper>();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		mEtAccount = (EditText) findViewById(R.id.register_et_account);
		mEtCode = (EditText) findViewById(R.id.register_et_code);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("忘记密码");
		user_Protocol = (TextView) findViewById(R.id.user_Protocol);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("下一步");
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

		tv_agree_Protocol = (TextView) findViewById(R.id.tv_agree_Protocol);
		mEtAccount.addTextChangedListener(this);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		user_Protocol.setOnClickListener(this);
		// Sets the starting button background from whatever text the field already holds.
		Set_Register_Btn_state();
		init_textEvents();
	}

	private void init_textEvents() {
		tv_agree_Protocol.setMovementMethod(LinkMovementMethod.getInstance());
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FogetPasswordActivity.this,
						WebViewActivity.class);
				startActivity(intent);
			}
		};

		String Protocol_text = tv_agree_Protocol.getText().toString();

		SpannableStringBuilder style = new SpannableStringBuilder(Protocol_text);
		// Only the text from index 12 to the end becomes clickable, so the layout text must be at
		// least 12 characters long.
		style.setSpan(new Clickable(l), 12, Protocol_text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_agree_Protocol.setText(style);
	}

	/**
	 * More than 10 characters (e.g. an 11-digit number) gives a blue background unless a code was
	 * already sent. It changes only the background, never the enabled state.
	 */
	private void Set_Register_Btn_state() {

		phone_num = mEtAccount.getText().toString().trim();

		if (phone_num.length() > 10) {
			if (volite == false) {
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
			} else {
				btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
			}
		} else {

			btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
		}
	}

	/**
	 * Adapts a plain click listener to a span, drawn in the link color with no underline.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		/**
		 * 重写父类的updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色,点击文字的背景颜色等等
		 */
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	protected void beforeEveryVisable() {
	}

	protected void afterEveryInVisable() {
	}

	/**
	 * Quitting each looper lets request threads blocked in Looper.loop() return and end.
	 */
	protected void beforeDestory() {
		synchronized (requestLoopers) {
			for (Looper looper : requestLoopers) {
				looper.quit();
			}
			requestLoopers.clear();
		}
	}

	private void trackRequestLooper() {
		synchronized (requestLoopers) {
			// Must run after Looper.prepare() on the request thread; otherwise myLooper() returns
			// null.
			requestLoopers.add(Looper.myLooper());
		}
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}

	/**
	 * Posts a task that hides the soft keyboard from the focused view; the 0 delay runs it after
	 * the current click has been handled.
	 */
	private void popupInputMethodWindow() {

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

	@Override
	public void onClick(View v) {
		popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:
			String code = mEtCode.getText().toString();

			// A valid number plus a code longer than 5 and phone_num longer than 10 (e.g. 6 and 11
			// characters) starts verification. A code of exactly 5 characters matches none of the
			// branches, so no prompt is shown.
			if (CommonUtil.isMobileNO(mEtAccount.getText().toString()) == false) {
				Toast.makeText(FogetPasswordActivity.this,
						R.string.phone_number_error_tips, Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (code.length() > 5 && phone_num.length() > 10) {
				//进入下一个页面
				isVerCode(handler, phone_num, code);
			} else if (code.length() < 5 && phone_num.length() < 10) {
				Toast.makeText(FogetPasswordActivity.this, "请输入验证码和手机号",
						Toast.LENGTH_SHORT).show();
			} else if (code.length() < 5) {
				Toast.makeText(FogetPasswordActivity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else if (phone_num.length() < 10) {
				Toast.makeText(FogetPasswordActivity.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_Protocol:
			Intent intent = new Intent(this, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://www.terms.example/agreement/zz.htm");
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.btn_getcode:
			if (CommonUtil.isMobileNO(mEtAccount.getText().toString()) == false) {
				Toast.makeText(FogetPasswordActivity.this,
						R.string.phone_number_error_tips, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The countdown, the button lock and the request start only when the user confirms
				// the number in this dialog.
				final DeleteDialog dialog = new DeleteDialog(this);
				dialog.setTitle(getResources()
						.getString(R.string.sure_phone_msg));
				dialog.setMyListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						btn_getcode
								.setBackgroundResource(R.drawable.btn_attained_bg);
						timerThread = new StartTimerThread(60);
						timerThread.start();
						btn_getcode.setEnabled(false);
						sendVerCode(handler, phone_num);
					}
				});
				dialog.show();
			}
			break;
		}
	}

	public void sendVerCode(final Handler handler, final String phone_num) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Prepares a Looper so Toasts can be created on this background thread; the
					// Looper.loop() at the end keeps the thread alive to show them.
					Looper.prepare();
					trackRequestLooper();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("phone", phone_num);
					String params = String.valueOf(paramsKey);
					// The JSON text of the parameters is appended to the URL after '?'.
					String urlPath = Constants.BASE_API1 + "/user/onlySendCode.do?"
							+ params;
					flaguid = false;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, RegisterActivity.instance);
					String success = http.getResponse().getJsonObj()
							.getString("code");
					// "0" means sent. "606" is a timeout. For "2" and "1" the countdown is also
					// stopped, and "1" shows the server's error text. Every non-zero code posts 44
					// to unlock the button.
					if ("0".equals(success)) {
						NewToast.makeText(
								FogetPasswordActivity.instance,
								R.drawable.toast_msg,
								"已成功发送短信,请输入验证码",
								1).show();
						volite = true;
					} else if (success.equals("606")) {
						handler.sendMessage(handler.obtainMessage(44));
						Toast.makeText(FogetPasswordActivity.instance,
								"网络连接超时", Toast.LENGTH_SHORT).show();
					} else if (success.equals("2")) {
						// Interrupting cuts the current one-second sleep short; with exit set, a
						// following timer thread posts message 1 and ends the chain.
						timerThread.interrupt();
						exit = true;
						handler.sendMessage(handler.obtainMessage(44));
						NewToast.makeText(FogetPasswordActivity.instance,
								R.drawable.toast_msg,
								"该手机号已被注册，请更换手机号!",
								1).show();
					} else if (success.equals("1")) {
						timerThread.interrupt();
						exit = true;
						handler.sendMessage(handler.obtainMessage(44));
						Toast.makeText(FogetPasswordActivity.instance,
								http.getResponse().getJsonObj().optString("error", "发送失败"), Toast.LENGTH_SHORT).show();
					} else {
						handler.sendMessage(handler.obtainMessage(44));
						Toast.makeText(FogetPasswordActivity.instance,
								"发送失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Blocks here until beforeDestory quits this looper.
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Uses the same thread pattern as sendVerCode. Only code "0" posts 55, which opens the reset
	 * screen; every other code just shows a Toast.
	 */
	public void isVerCode(final Handler handler, final String phone_num,
			final String code) {
		new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					trackRequestLooper();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("phone", phone_num);
					paramsKey.put("code", code);
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/user/verificationCode.do?" + params;
					flaguid = false;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, RegisterActivity.instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					Logger.LogShow("--jsonObject--" + jsonObject);
					if ("0".equals(success)) {
						NewToast.makeText(FogetPasswordActivity.instance,
								"验证成功", 1).show();
						handler.sendMessage(handler.obtainMessage(55));
					} else if (success.equals("606")) {
						Toast.makeText(FogetPasswordActivity.instance,
								"网络连接超时", Toast.LENGTH_SHORT).show();
					} else if (success.equals("1")) {
						Toast.makeText(FogetPasswordActivity.instance,
								"你输入的验证码有误", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FogetPasswordActivity.instance,
								"你输入的验证码有误", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		Set_Register_Btn_state();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// For example, arg1 = 60 shows "60" followed by the seconds suffix.
				btn_getcode.setText(String.valueOf(msg.arg1) + "秒");
				break;
			case 55:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("phone", phone_num);
				intent.putExtras(bundle);
				intent.setClass(FogetPasswordActivity.this,
						ForgetResetPasswordActivity.class);
				startActivity(intent);
				finish();
				break;
			// 44 re-enables the button but keeps the gray background; 1 (countdown end) also
			// restores blue and clears volite.
			case 44:
				btn_getcode.setEnabled(true);
				btn_getcode.setText(R.string.get_erification_code);
				btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
				break;
			case 1:
				btn_getcode.setText(R.string.get_erification_code);
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
				btn_getcode.setEnabled(true);
				volite = false;
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 每个线程显示一秒的倒计时, 然后启动下一个线程继续计时
	class StartTimerThread extends Thread {

		/**
		 * Seconds this thread displays before handing off to the next one.
		 */
		private int s;

		public StartTimerThread(int s) {
			super();
			this.s = s;
		}

		/**
		 * Trace for 60: the thread posts 0 with 60, sleeps, then starts a thread with 59, and so
		 * on. The thread with 1 sees s - 1 = 0 and posts 1, so the button unlocks after 60
		 * seconds.
		 */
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

				// Cleared so that a later countdown can run normally.
				exit = false;
				try {
					// Waits for whichever thread timerThread now refers to, unless that is this
					// thread.
					if (timerThread != this) {
						timerThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
