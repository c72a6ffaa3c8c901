/*
 * Shows a friend-verification screen for the user id passed in the "add_uid" extra, and on the
 * right button sends an add-friend request built from the switch state and the typed message. The
 * request runs on a background thread that posts result codes to the activity's handler, which
 * closes the screen on code 25 (sent) or 44 (failed or timed out). Toasts are posted to the main
 * looper so the worker thread can show them.
 */
package com.melvania.zz.zhuichatactivity;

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
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.widget.SwitchButton;

import org.json.JSONObject;

public class ApplyAddFriendActivity extends BaseActivity {

	private ImageView backBtn;
	private TextView tview_title;
	private Button right_btn;

	private SwitchButton set_interactive;
	private EditText valmsg_etext;
	/**
	 * Target user id from the "add_uid" extra; stays null when the intent has no extras and is
	 * sent unchanged.
	 */
	private String uid;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apply_addfriend);

		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		right_btn = (Button) findViewById(R.id.right_btn);
		valmsg_etext = (EditText) findViewById(R.id.valmsg_etext);
		set_interactive = (SwitchButton) findViewById(R.id.set_interactive);
		right_btn.setVisibility(View.VISIBLE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("add_uid");
		}

		tview_title.setText("朋友验证");
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

		// The switch starts on, so a user who leaves it alone sends status 1.
		set_interactive.setChecked(true);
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
	public void onClick(View v) {
		// The keyboard is hidden first, whichever button was pressed.
		this.popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.right_btn:
			boolean flag = set_interactive.isChecked();
			// Checked maps to status 1 and unchecked to 0. getText().toString() is never null, so
			// an empty field is replaced by the default message inside AddFriend.
			if(flag)AddFriend(handler, uid, 1, valmsg_etext.getText().toString());
			else AddFriend(handler, uid, 0, valmsg_etext.getText().toString());
			
			break;
		case R.id.backBtn:
			finish();
			break;

		}
	}

	private void popupInputMethodWindow() {
		// A zero delay still queues the hide, so it runs after the current click handling returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}, 0);
	}

	/**
	 * Receives the worker thread's result codes: 25 and 44 both close the screen, and any other
	 * code is ignored.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case 25:
				finish();
				break;
			case 44:
				finish();
				break;
			}
		}
	};

	/**
	 * Builds JSON params, appends them to the URL as the query, POSTs, then reads "code": "0"
	 * means sent, "606" a timeout, "1" a server error whose "error" text is toasted. Any exception
	 * posts 44.
	 */
	public static void AddFriend(Handler handler, final String uid,
			final int status, final String message) {
		new Thread() {
			public void run() {
				// Gives the worker thread its own looper, which is quit at the end of run.
				Looper.prepare();
				try {
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("uid", uid);
					paramsKey.put("status", status);
					paramsKey.put("token", UserInfo.token);
					// A null or empty message is replaced by fixed default text.
					if (message != null && message.length() > 0) {
						paramsKey.put("message", message);
					} else {
						paramsKey.put("message", "对方请求添加你为好友");
					}

					// The serialized JSON object is placed after "?" as the whole query string.
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/friend/addFriend.do?" + params;

					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, instance);

					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					// A code other than "0", "606" or "1" posts nothing, so the screen stays open.
					if (success.equals("0")) {
						if (message == null)
							handler.sendMessage(handler
									.obtainMessage(85));
						else{
							handler.sendMessage(handler
									.obtainMessage(25));
							showToast("发送成功,等待对方验证");
						}
					} else if (success.equals("606")) {
						showToast("网络连接超时");
						handler.sendMessage(handler
								.obtainMessage(44));
					} else if (success.equals("1")) {
						showToast(jsonObject.getString("error"));
						handler.sendMessage(handler
								.obtainMessage(44));
					}
				} catch (Exception e1) {
					handler.sendMessage(handler
							.obtainMessage(44));
					e1.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		}.start();
	}

	/**
	 * Posting to the main looper lets the worker thread create the toast; instance serves as its
	 * context.
	 */
	private static void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void executeTaskResult(BaseTask bTask, Object value) {

	}
}
