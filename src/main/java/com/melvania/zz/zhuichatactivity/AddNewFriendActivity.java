/*
 * Screen for adding friends: a search box plus rows that open other finding screens, such as the
 * phone address book, nearby users, shake and sharing. A search runs on a worker thread, which
 * posts to the server and reads the result code. When the server returns a user, the worker passes
 * it to the main-thread handler, which opens a friend or non-friend detail screen depending on the
 * shared isfriend flag.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.addressbook.AddressBookActivity;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.NewToast;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuiactivity.LoginUntils;
import com.melvania.zz.zhuizhuime.ShareOtherActivity;

import org.json.JSONObject;

/**
 * @Description : 添加好友
 */
public class AddNewFriendActivity extends BaseActivity{
	/**  顶部标题                    */
	private ImageView backBtn;
	private TextView titleNext;
	private Button search_friend;
	private LinearLayout mobile_layout, findAllies_layout ,weibo_layout , near_layout , shake_layout;
	private EditText et_search;
	/**
	 * Set by the search worker thread just before it posts FIND_DATA_FINISH, and read by the
	 * handler. It is true for result code "2" and false for code "0".
	 */
	private boolean isfriend;
	private static final int FIND_DATA_FINISH = 25; // 查找数据完成
	public static int code;
	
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
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addfriend);
		
		search_friend = (Button)findViewById(R.id.search_friend);
		
		backBtn = (ImageView) findViewById(R.id.backBtn);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("添加好友");
		mobile_layout = (LinearLayout)findViewById(R.id.mobile_layout);
		findAllies_layout = (LinearLayout)findViewById(R.id.findAllies_layout);
		weibo_layout = (LinearLayout)findViewById(R.id.weibo_layout);
		near_layout = (LinearLayout)findViewById(R.id.near_layout);
		shake_layout = (LinearLayout)findViewById(R.id.shake_layout);
		et_search = (EditText)findViewById(R.id.et_search);
		
		//监听
		backBtn.setOnClickListener(this);
		search_friend.setOnClickListener(this);
		mobile_layout.setOnClickListener(this);
		findAllies_layout.setOnClickListener(this);
		weibo_layout.setOnClickListener(this);
		near_layout.setOnClickListener(this);
		shake_layout.setOnClickListener(this);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity. The worker thread posts search results here so that startActivity runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case FIND_DATA_FINISH:
					// Both branches pass the UserInfo under the same "SoUserInfo" extra. Only the
					// target screen differs, FriendItemActivity or UserItemActivity.
					if (isfriend) {
						UserInfo user = (UserInfo) msg.obj;
						Intent intent=new Intent(AddNewFriendActivity.this,FriendItemActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("SoUserInfo", user);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						UserInfo user = (UserInfo) msg.obj;
						Intent intent=new Intent(AddNewFriendActivity.this,UserItemActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("SoUserInfo", user);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;
			}
		}
	};
	
	/**
	 * 监听所有点击事件
	 */
	@Override
	public void onClick(View v) {
			
		switch (v.getId()) {
		// 搜索好友
		case R.id.search_friend:
			// The text is trimmed before the check, so "  a " becomes "a" with length 1 and is
			// rejected with a toast. Nothing is sent to the server.
			String getCenter = et_search.getText().toString().trim();
			boolean equals = "".equals(getCenter);
			if (getCenter.length() < 2|equals) {
				NewToast.makeText(instance, R.drawable.toast_msg, "输入为空或输入字符太少", 0).show();;
				break;
			}
			CheckFriend(getCenter);
			break;
			//手机通讯录
		case R.id.mobile_layout:
			Intent intent = new Intent(AddNewFriendActivity.this , AddressBookActivity.class);
			startActivity(intent);
			break;
			
		case R.id.findAllies_layout:
			// With no station from LoginUntils.initStation, the guild screen opens. Otherwise the
			// table screen opens.
			StationInfo station = LoginUntils.initStation(this);
			if (station == null) {
				Intent intent1 = new Intent(AddNewFriendActivity.this , MulticastGuildActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(AddNewFriendActivity.this , AddMulticastTableActivity.class);
				startActivity(intent1);
			}
			break;
			
		case R.id.weibo_layout:
			Intent weibo = new Intent(AddNewFriendActivity.this , ShareOtherActivity.class);
			startActivity(weibo);
			break;
			
		case R.id.near_layout:
			Intent near = new Intent(AddNewFriendActivity.this , NearbyManActivity.class);
			startActivity(near);
			break;
			
		case R.id.shake_layout:
			Intent shake = new Intent(AddNewFriendActivity.this , ShakeActivity.class);
			startActivity(shake);
			break;
		case R.id.backBtn:
			// The keyboard-hiding runnable is queued on the handler, so it runs after this click
			// returns and after finish() has been requested.
			popupInputMethodWindow();
			finish();
			break;
		}
	}
	
	/**
	 * Starts a new thread per call, so repeated taps can run several searches at once. Each one
	 * may set isfriend and post its own result.
	 */
	public void CheckFriend(final String account) {
		new Thread() {
			@Override
			public void run() {			
				// Toast.makeText needs a Looper on the calling thread, and this worker shows
				// toasts for some result codes.
				Looper.prepare();
				try {
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("account", account);
					ClientKey.put("token", UserInfo.token);
					String params = String.valueOf(ClientKey);
					// The JSON object is appended to the URL as-is after "?". For account "ab" the
					// URL ends with searchUser.do?{"account":"ab","token":...}.
					String  urlPath =Constants.BASE_API1+"/friend/searchUser.do?"+params;
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST,AddNewFriendActivity.instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
				
					// Code "0" means a user not yet a friend, "2" means already a friend, and
					// "606" shows a timeout toast. Any other code does nothing visible.
					if (success.equals("0")) {
						isfriend = false;
						Gson gson = new Gson(); 
						UserInfo userInfo = gson.fromJson(jsonObject.getString("userInfo"), UserInfo.class);
						// If Gson yields null, no detail screen opens. A toast is shown instead.
						if (userInfo != null) {
							handler.sendMessage(handler.obtainMessage(FIND_DATA_FINISH, userInfo));
						}else{//用户不存在
							Toast.makeText(AddNewFriendActivity.instance, "用户不存在", Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(2000);
						}
					} else if (success.equals("606")) {// 超时
						Toast.makeText(AddNewFriendActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					} else if(success.equals("2")){//已是好友
						isfriend = true;
						Gson gson = new Gson(); 
						UserInfo userInfo = gson.fromJson(jsonObject.getString("userInfo"), UserInfo.class);
						handler.sendMessage(handler.obtainMessage(FIND_DATA_FINISH, userInfo));
					}
				} catch (Exception e) {
					// Network or JSON failures are only printed. The thread still reaches the
					// looper quit below and ends.
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		}.start();
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void popupInputMethodWindow() {
		// A zero delay still defers the runnable to a later turn of the handler's message queue.
		// It hides the keyboard only when some view currently holds focus.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}, 0);
	}
}
