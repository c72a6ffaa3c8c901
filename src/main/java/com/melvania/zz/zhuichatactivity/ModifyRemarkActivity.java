/*
 * Edits the remark a user keeps for one friend, whose uid arrives in the intent extras. On save, a
 * trimmed text of 1 to 10 characters is sent as JSON in the URL of a POST request, on a new
 * thread. When the server returns code "0", a message to the main handler broadcasts a refresh and
 * closes the screen, and the worker thread writes the remark into the local database as that
 * friend's nickname. Other codes only show a toast.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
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
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:功能 ：修改备注
 */
public class ModifyRemarkActivity extends BaseActivity {
	private ImageView backBtn;// 主页返回按钮
	private TextView tview_title;
	private EditText valmsg_etext;// 备注内容
	private Button right_btn;
	/**
	 * Message code that tells the handler to broadcast a refresh and close the screen.
	 */
	private static final int REFRESH_DATA_FINISH = 55;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_remark);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		right_btn = (Button) findViewById(R.id.right_btn);
		valmsg_etext = (EditText) findViewById(R.id.valmsg_etext);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("保存");
		Bundle extras = getIntent()
				.getExtras();
		// Without extras uid stays null and is sent as such.
		if (extras != null) {
			uid = extras.getString("uid");
		}
		tview_title.setText("修改备注");
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	private String uid;

	// 加入修改好友备注
	public void ModifyRemar(final String uid, final String remarkString) {
		// Looper.prepare lets this worker thread build Toasts, which it shows for every result.
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					JSONObject param = new JSONObject();
					param.put("friendId", uid);
					param.put("token", UserInfo.token);
					param.put("friendRemark", remarkString);

					// String.valueOf gives the object's compact JSON text, which is appended after
					// "?" as the query.
					String params = String.valueOf(param);
					String urlPath = Constants.BASE_API1
							+ "/friend/updateFriendReMark.do?" + params;
					Logger.LogShow("----urlPath----" + urlPath);
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, ModifyRemarkActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					Logger.LogShow("----jsonObject----" + jsonObject.toString());
					String code = jsonObject.getString("code");
					if ("0".equals(code)) {
						Toast.makeText(MainActivity.instance, "备注成功!", Toast.LENGTH_SHORT).show();
						// The refresh message is queued before the database write, so the main
						// thread may finish the screen while the write is still in progress.
						handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH));
						// 修改数据库
						UserInfoDBManager.getInstance(ModifyRemarkActivity.this, false).modifyNickName(
								remarkString, uid);
						
					} else {
						if (code.equals("606")) {
							Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MainActivity.instance, "备注失败", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Handles REFRESH_DATA_FINISH by broadcasting action "myui_refush" with is_friend_refush set
	 * to true, then finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:// 刷新数据
				Intent intents = new Intent();
				intents.setAction("myui_refush");
				intents.putExtra("is_friend_refush", true);
				sendBroadcast(intents);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.right_btn:
			String remark = valmsg_etext.getText().toString().trim();
			// The length is counted after trimming: "  ab " becomes "ab" (2) and is sent, while an
			// empty or 11-character input only shows the hint toast.
			if (remark.length() <= 10 && remark.length() > 0) {
				ModifyRemar(uid, remark);
			} else {
				Toast.makeText(instance, "请输入1至10个字", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.backBtn:

			finish();
			break;
		default:
			break;
		}

	}

	private void popupInputMethodWindow() {
		// Posts the keyboard hiding to the main queue with no delay, acting on the view that has
		// focus when it runs.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);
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
