/*
 * Runs the phone-number registration screen: the user enters a number, asks the server to text a
 * verification code, then submits the code to move on to ResetPasswordActivity. Server calls run
 * on background threads and report back through the main-thread handler with message codes 0, 1,
 * 44 and 55. A chain of StartTimerThread instances counts down the 60-second wait on the code
 * button. The exit and volite flags let the network threads and the timer change the button state.
 */
package com.melvania.zz.zhuiactivity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.melvania.zz.widget.DeleteDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher{
	private TextView tview_title,user_Protocol,tv_agree_Protocol;
	private ImageView backBtn;
	private Button right_btn,btn_getcode;
	private EditText mEtAccount,mEtCode;
	/**
	 * Always points at the newest thread in the countdown chain, because each tick replaces it
	 * with its successor, so an interrupt or join reaches the current tick.
	 */
	private StartTimerThread timerThread;
	/**
	 * Set by sendVerCode on any failed send to stop the countdown; the next timer tick that sees
	 * it restores the button and sets it back to false.
	 */
	public volatile boolean exit = false;
	public static String phone_num=null;
	/**
	 * Seconds left after the last finished tick, written by each timer thread.
	 */
	public static int  exit_time=0;
	/**
	 * True once a code has been sent, so typing in the number field keeps the code button greyed
	 * until the countdown ends and message 1 clears it.
	 */
	private boolean volite=false;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		mEtAccount=(EditText)findViewById(R.id.register_et_account);
		mEtCode=(EditText)findViewById(R.id.register_et_code);
		tview_title=(TextView)findViewById(R.id.tview_title);
		user_Protocol=(TextView)findViewById(R.id.user_Protocol);
		tview_title.setText("注册");
		backBtn=(ImageView )findViewById(R.id.backBtn);
		right_btn=(Button)findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("下一步");
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		tv_agree_Protocol=(TextView)findViewById(R.id.tv_agree_Protocol);
		// Each edit reaches afterTextChanged, which refreshes phone_num and the button colour.
		mEtAccount.addTextChangedListener(this);
		btn_getcode=(Button)findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		user_Protocol.setOnClickListener(this);
		// Runs once at start so phone_num is set and the button colour matches the empty field
		// before any typing.
		Set_Register_Btn_state();
		init_textEvents();
		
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

	@Override
	public void onClick(View v) {
		// Hides the keyboard through a zero-delay post, so it runs after this click has been
		// handled.
		popupInputMethodWindow();
		
		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.btn_getcode:
			if (!CommonUtil.isMobileNO(mEtAccount.getText().toString())) {
				Toast.makeText(this,
						R.string.phone_number_error_tips, Toast.LENGTH_SHORT)
						.show();
			} else {
				// 提示是否发送验证码
				final DeleteDialog dialog = new DeleteDialog(this);
				dialog.setTitle(getResources().getString(
						R.string.sure_phone_msg));
				dialog.setMyListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						
						//注册获取验证码
						btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
						// Starts a countdown of 60 one-second ticks while the request runs, and
						// disables the button so it cannot be pressed again during the wait.
						timerThread = new StartTimerThread(60);
						timerThread.start();
						btn_getcode.setEnabled(false);
						// Sends phone_num, the trimmed text saved by the last edit, not the
						// untrimmed text checked above.
						sendVerCode(handler,phone_num);
					}
				});
				dialog.show();
			}
			
			break;					
		case R.id.user_Protocol: //用户协议
			Intent intent = new Intent(this,
					UserProtocolWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://www.register-app.example/agreement/zz.htm");
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.right_btn: //下一步
			String code = mEtCode.getText().toString();
			if (!CommonUtil.isMobileNO(mEtAccount.getText().toString())) {
				Toast.makeText(this,
						R.string.phone_number_error_tips, Toast.LENGTH_SHORT)
						.show();
			} else {//判断手机号码是否正确，再判断验证码是否输入正确
			// Needs at least 6 code characters and at least 11 number characters; for example code
			// "123456" with an 11-digit number goes to isVerCode.
			if(code.length()>5&&phone_num.length()>10){
			isVerCode(handler,phone_num,code);//验证验证码
			
			}else if(code.length()<5&&phone_num.length()<10){
			  Toast.makeText(this, "请输入验证码和手机号", Toast.LENGTH_SHORT).show();
			}else if(code.length()<5){
			  Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else if(phone_num.length()<10){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();	
				}
			 
			}
			break;
	
		}
	}
	/**
	 * 更改获取验证码按钮状态
	 */
	private void Set_Register_Btn_state(){
		// Saves the trimmed number in the static phone_num, which the send, verify and navigate
		// steps all read later.
		phone_num=mEtAccount.getText().toString().trim();
		// Only numbers longer than 10 characters, and only while no code is pending, turn the
		// button blue; for example, 10 digits stay grey.
		if(phone_num.length()>10){
	 		if(volite==false){
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
				
			}else{
				btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
				}
			}else{
				btn_getcode.setBackgroundResource(R.drawable.btn_attained_bg);
				}	
	}
	
	/**
	 * 初始化文字事件
	 */
	private void init_textEvents() {

		// Link movement is needed for the clickable span to get touch events; the span covers the
		// agreement text from index 12 to its end, so that text must be at least 12 characters
		// long or setSpan throws.
		tv_agree_Protocol.setMovementMethod(LinkMovementMethod.getInstance());
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		};

		/** 变成超链接 */
		String Protocol_text =  tv_agree_Protocol.getText().toString();
		// 创建一个 SpannableStringBuilder对象
		SpannableStringBuilder style = new SpannableStringBuilder(Protocol_text);
		// 设置部分文字点击事件
		style.setSpan(new Clickable(l), 12, Protocol_text.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		tv_agree_Protocol.setText(style);

	}

	/**
	 * 包装Spannable，增加点击
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		/**
		 * Click action given by the caller; the one passed in from init_textEvents does nothing.
		 */
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// 设置文字颜色
			ds.setColor(ds.linkColor);
			// 去除链接点击后出现的底线
			ds.setUnderlineText(false);
		}

		/** 点击方法，由调用者传递 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}
	
	/**
	 * Built on the thread that creates the activity, so its messages update views on the UI thread
	 * even when sent from worker threads.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Tick from the timer: shows the remaining seconds on the button.
			case 0:
				btn_getcode.setText("" + msg.arg1+"秒");

				break;
			case 1:
				btn_getcode.setText(R.string.get_erification_code);
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
				btn_getcode.setEnabled(true);
				// Countdown ended or stopped, so a new code may be requested and typing can turn
				// the button blue again.
				volite=false;
				break;
			// Failed send: re-enables the button but leaves volite unchanged, unlike message 1.
			case 44:
				btn_getcode.setText(R.string.get_erification_code);
				btn_getcode.setEnabled(true);
				btn_getcode.setBackgroundResource(R.drawable.bg_btn_blue);
				break;
			// Sent only by isVerCode when the server answers code "0"; passes the saved number on
			// to the next screen.
			case 55://发验证请求验证码成功后跳转界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("phone", phone_num);
				intent.putExtras(bundle);
				intent.setClass(RegisterActivity.instance, ResetPasswordActivity.class);
				startActivity(intent);
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
			}
		}, 0);
	}
//发送验证码
	public void sendVerCode(final Handler handler,final String phone_num) {
		new Thread() {
			public void run() {
				 // Toasts need a Looper on the calling thread, so this worker thread prepares one
				 // before showing them.
				 Looper.prepare();
                try {
              	JSONObject	paramsKey = new JSONObject();
              			paramsKey.put("phone", phone_num);
              			String params = String.valueOf(paramsKey);
              			// The JSON text of the parameters is added after the "?" of the URL, and
              			// the server's reply is judged only by its "code" field.
              			String urlPath = Constants.BASE_API1+"/user/sendCode.do?"+params;
              			flaguid=false;
                        HttpConnection http = new HttpConnection(urlPath,Request_TYPE.POST, instance);
						String success = http.getResponse().getJsonObj().getString("code");
						// "0" means the text was sent; every other answer stops the countdown and
						// sends message 44 to restore the button at once.
						if ("0".equals(success)) {
							NewToast.makeText(instance, R.drawable.toast_msg,
									"已成功发送短信,请输入验证码", Toast.LENGTH_LONG)
									.show();
							//获取验证码按钮失效
							volite=true;
						} else if(success.equals("606")) {
							Toast.makeText(instance, "网络连接超时",
									Toast.LENGTH_SHORT).show();
							// Setting exit before the interrupt matters: the interrupted tick
							// wakes early, starts its successor, and that successor sees exit and
							// ends the chain.
							exit = true;
							timerThread.interrupt();
							handler.sendMessage(handler.obtainMessage(44));
						}else if(success.equals("2")){
							timerThread.interrupt();
							exit = true;
							handler.sendMessage(handler.obtainMessage(44));
							NewToast.makeText(instance, R.drawable.toast_msg,
									"该手机号已被注册，请更换手机号!", Toast.LENGTH_LONG)
									.show();
						}else if(success.equals("1")){
							exit = true;
							timerThread.interrupt();
							handler.sendMessage(handler.obtainMessage(44));
							Toast.makeText(instance, "发送失败",
									Toast.LENGTH_SHORT).show();
							
								} else {
							exit = true;
							timerThread.interrupt();
							handler.sendMessage(handler.obtainMessage(44));
							Toast.makeText(instance, "发送失败",
									Toast.LENGTH_SHORT).show();
						} 
                        
				} catch (JSONException e) {
					e.printStackTrace();
			}
				// Runs this thread's message queue so that the toasts shown from it can be
				// displayed.
				Looper.loop();

			};
			
		}.start();

	
}
//验证验证码，成功后跳转界面
	public void isVerCode(final Handler handler,final String phone_num,final String code) {
		new Thread() {
			public void run() {
				 Looper.prepare();
                try {
              	JSONObject	paramsKey = new JSONObject();
              			paramsKey.put("phone", phone_num);
              			paramsKey.put("code", code);
              			String params = String.valueOf(paramsKey);
              			// Same request shape as sendVerCode, with the code added to the
              			// parameters.
              			String urlPath = Constants.BASE_API1+"/user/verificationCode.do?"+params;
              			flaguid=false;
                        HttpConnection http = new HttpConnection(urlPath,Request_TYPE.POST, instance);
						String success = http.getResponse().getJsonObj().getString("code");
						// Only "0" leads on to the next screen, through message 55; every other
						// answer just shows a toast and the user stays here.
						if ("0".equals(success)) {
							NewToast.makeText(instance,
									"验证成功", Toast.LENGTH_LONG)
									.show();
							handler.sendMessage(handler.obtainMessage(55));
							
						} else if(success.equals("606")) {
							Toast.makeText(instance, "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}else if(success.equals("1")){
							Toast.makeText(instance,"你输入的验证码有误",
									Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(instance, "你输入的验证码有误",
									Toast.LENGTH_SHORT).show();
						} 
                        
				} catch (JSONException e) {
					e.printStackTrace();
			}
				Looper.loop();

			};
			
		}.start();

	
}
	@Override
	public void afterTextChanged(Editable arg0) {
		Set_Register_Btn_state();
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
	
	
	/**
	 * Each instance handles one second and then starts a new thread for the next one, rather than
	 * looping inside one thread.
	 */
	class StartTimerThread extends Thread {
		private int s;

		public StartTimerThread(int s) {
			this.s = s;
		}

		/**
		 * Starting from 60, ticks post 60 down to 1; the tick for 1 sleeps, finds s - 1 = 0 and
		 * posts message 1 to free the button.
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
				// An interrupted sleep ends early but still falls through to this step, so the
				// chain goes on unless exit has been set.
				exit_time=s-1;
				if (s - 1 > 0) {
					timerThread = new StartTimerThread(s - 1);
					timerThread.start();
				} else {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				// Stop path: restores the button, clears exit so a later countdown can run, then
				// waits for any other thread still stored in timerThread.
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

}
