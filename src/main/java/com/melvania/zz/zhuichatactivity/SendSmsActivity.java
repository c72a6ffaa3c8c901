/*
 * Sends a greeting to another user after first sending them a friend request. The right button
 * hides the keyboard and calls AddFriend, whose worker thread posts the request; on code 0 or 1 it
 * sends message 1000, and the handler reads the typed text on the main thread and passes it to
 * sendSms. sendSms posts that text with the type from the intent extras and the user's token, and
 * on code 0 the handler closes the activity. Results are reported with toasts posted to the main
 * thread through the same handler.
 */
package com.melvania.zz.zhuichatactivity;

import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打招呼界面
 * 
 */

public class SendSmsActivity extends BaseActivity {
	/**
	 * Makes the handler close the screen after a successful send; 1000 is the code that starts the
	 * send once the friend request has returned.
	 */
	private static final int REFRESH_DATA_FINISH = 55;

	private EditText valmsg_etext;
	private Button right_btn;
	private ImageView backBtn;
	private TextView tview_title;
	private String uid;
	private String type;


	/**
	 * Both cases run on the main thread, where finishing the activity and reading the EditText
	 * must happen, not on the worker threads that post these messages.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				finish();
				break;
			case 1000:
				// The text is read when the friend request returns, not when the button was
				// pressed, and is trimmed before sending.
				String content = valmsg_etext.getText().toString().trim();
				sendSms(uid, content);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_msg);
		backBtn = (ImageView) this.findViewById(R.id.backBtn);
		tview_title = (TextView) this.findViewById(R.id.tview_title);
		right_btn = (Button) this.findViewById(R.id.right_btn);
		valmsg_etext = (EditText) this.findViewById(R.id.valmsg_etext);

		
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("发送");
		
		// Both uid and type come from the starting intent; without extras they stay null, and
		// JSONObject.put then leaves those keys out of the request.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
			type=bundle.getString("type");
			System.out.println("type======>"+type);
		}
		Logger.LogShow("--uid--" + uid);
		tview_title.setText("打招呼");
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

	}

	/**
	 * Starts a new thread per call; type is read from the field when the thread runs, while uid
	 * and cotennt are captured as final parameters.
	 */
	public void sendSms(final String uid, final String cotennt) {
		new Thread() {

			@Override
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("toUid", uid);
					paramsKey.put("type", type);
					paramsKey.put("content", cotennt);
					paramsKey.put("token", UserInfo.token);
					// All four values are serialized as JSON after the question mark; only the
					// path without them is logged.
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/usersms/sendSms.do?" + params;
					Logger.LogShow("----urlPath----" + Constants.BASE_API1
							+ "/usersms/sendSms.do");
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, SendSmsActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					Logger.LogShow("----jsonObject----"+jsonObject.toString());
					String success = jsonObject.getString("code");
					// Finishing is queued before the toast, and both run on the main thread in
					// that order; 606 and other codes leave the screen open with a message.
					if ("0".equals(success)) {
						Message msg = handler.obtainMessage(REFRESH_DATA_FINISH);
						handler.sendMessage(msg);
						showToast(MainActivity.instance, "发送成功");
					} else if (success.equals("606")) {
						showToast(MainActivity.instance, "网络连接超时");
					} else {
						showToast(MainActivity.instance, "发送失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}

		}.start();

	}

	/**
	 * 添加好友
	 */
	public void AddFriend(final String uid) {

		new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				try {
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("uid", uid);
					// The request carries status 0 and a fixed message text along with the target
					// uid and the user's token.
					ClientKey.put("status", 0);
					ClientKey.put("token", UserInfo.token);
					ClientKey.put("message", "对方请求添加你为好友");
					String params = String.valueOf(ClientKey);
					String urlPath = Constants.BASE_API1
							+ "/friend/addFriend.do?" + params;
					Logger.LogShow("--addFriend--" + Constants.BASE_API1
							+ "/friend/addFriend.do");
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();

					Logger.LogShow("--addFriend-jsonObject-" + jsonObject.toString());
					Logger.LogShow("--jsonObject--" + jsonObject.toString());
					String success = jsonObject.getString("code");
					// Codes 0 and 1 both go on to send the greeting; 606 shows a timeout toast,
					// and any other code or exception ends the flow with no message.
					if (success.equals("0")) {
						Message msg = handler.obtainMessage(1000);
						handler.sendMessage(msg);
					} else if (success.equals("606")) {
						showToast(SendSmsActivity.instance, "网络连接超时");
					} else if (success.equals("1")) {
						Message msg = handler.obtainMessage(1000);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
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

	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}

	/**
	 * Posts the toast to the main-thread handler so worker threads can call it; it is shown with
	 * the given context, not necessarily this activity.
	 */
	private void showToast(final Context context, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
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
		case R.id.right_btn:
			// Within this class a send always goes through AddFriend first; sendSms is reached
			// only from message 1000.
			AddFriend(uid);
			break;
		case R.id.backBtn:
			this.finish();
			break;
		default:
			break;
		}

	}

}
