/*
 * Lets the user pick contacts from the locally stored friend list, narrowing it as they type, and
 * on confirm takes one of two paths chosen by the static MyGroupItemActivity.isFlag. When the flag
 * is set, the selected users are added as members of an existing room through an HTTP request on a
 * background thread, and the flag is cleared. Otherwise ChatGroupActivity is opened with the
 * selected ids and a name built from their nicknames. The adapter is shared by the click handler
 * and the filter, and both skip their work when no friends were loaded.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.GroupChatAdapter;
import com.melvania.zz.addressbook.CharacterParser;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.openfire.Utils;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.view.ClearEditText;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatActivity extends BaseActivity {

	/**
	 * Stays null when the database returned no friends, which is why onClick and filterData check
	 * it first.
	 */
	private GroupChatAdapter groupChat;
	private ListView lview_fried;
	private ClearEditText search_friend;
	private CharacterParser characterParser;
	private List<UserInfo> userList;
	private static final int REFRESH_DATA_FINISH = 55;
	private Button right_btn;
	private ImageView backBtn;
	private TextView titleNext;

	// 群聊名称
	private long unionId;
	/**
	 * Room name from the launching intent, combined with the conference host to form the room JID
	 * when joining.
	 */
	private String rootname;

	/**
	 * Bound to the main thread's looper because the activity is created there, so posted Runnables
	 * can touch the UI; its handleMessage has no cases.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Hides the soft keyboard before handling any click.
		popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.right_btn:
			// 没有好友时列表未初始化
			if (groupChat == null) {
				break;
			}
			// 取id返回到ChatGroupActivity界面做create群聊、加入群聊
			List<String> listIds = groupChat.getListIds();
			List<String> listJid = new ArrayList<String>();
			for (String userName : listIds) {
				// Concatenating with "" turns whatever the conversion returns into a String.
				listJid.add(Utils.getUserNameToJid(userName) + "");
			}
			// Set elsewhere to mean adding users to an existing room; it is reset here so the next
			// opening takes the create path.
			if (MyGroupItemActivity.isFlag) {
				// For example, rootname "abc" gives "abc@conference." followed by the server host;
				// the screen finishes right away without waiting for the request's result.
				joinRoom(listJid, rootname + "@conference." + XmppUtils.SERVER_HOST);
				MyGroupItemActivity.isFlag = false;
				finish();
			} else {

				// 取名字并拼接名字
				List<String> names = groupChat.getNames();
				String groupName = "";
				showToastInfo("--选择的ID--" + listIds.toString());
				Intent intent = new Intent(GroupChatActivity.this, ChatGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("listIds", (Serializable) listIds);
				if (names != null && names.size() > 0) {
					for (String name : names) {
						// Each name is followed by "、", so ["A","B"] gives "A、B、", and the
						// trailing separator is then cut to leave "A、B"; an empty list leaves
						// groupName as "".
						groupName += name + "、";
					}
					groupName = groupName.substring(0, groupName.lastIndexOf("、"));
				}
				bundle.putString("name", groupName);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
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
		// A zero delay still queues the work, so it runs on a later pass of the main loop and acts
		// on whichever view holds focus at that moment.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}, 0);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_groupchat);
		lview_fried = (ListView) findViewById(R.id.lview_fried);
		right_btn = (Button) findViewById(R.id.right_btn);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		search_friend = (ClearEditText) findViewById(R.id.search_friend);
		right_btn.setText("完成");
		right_btn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("选择联系人");
		userList = UserInfoDBManager.getInstance(this, false).getUserInfoList("0", 1);
		Intent intent = getIntent();
		unionId = intent.getLongExtra("unionId", 0);
		rootname = intent.getStringExtra("rootname");
		// The adapter is only built for a non-empty list; otherwise groupChat stays null.
		if (userList != null && userList.size() > 0) {
			groupChat = new GroupChatAdapter(this, userList);
			lview_fried.setAdapter(groupChat);
		}
		characterParser = CharacterParser.getInstance();
		search_friend.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is lowercased before matching.
				filterData(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * An empty query restores the full list; otherwise a user is kept when the nickname contains
	 * the query or characterParser.getSelling of the nickname starts with it.
	 */
	private void filterData(String filterStr) {
		// 没有好友时列表未初始化
		if (groupChat == null) {
			return;
		}
		List<UserInfo> filterDateList = new ArrayList<UserInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = userList;
		} else {
			filterDateList.clear();
			for (UserInfo sortModel : userList) {
				String name = sortModel.getNickName();
				// Users with a null or empty nickname never match a non-empty query.
				if (!"".equals(name) && name != null) {
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		groupChat.updateListView(filterDateList);

	}

	private void joinRoom(final List<String> userId, final String grouId) {
		new Thread() {
			public void run() {
				try {
					// Prepares a looper so this worker thread can use looper-bound APIs; it is
					// quit at the end, after the request is done.
					Looper.prepare();
					Gson gson = new Gson();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("roomJID", grouId);
					map.put("affiliation", "member");
					map.put("handleType", "add");
					map.put("token", UserInfo.token);
					map.put("userJID", "");
					String params = gson.toJson(map);
					// Every "" in the JSON is replaced by the JID array, so only userJID may be an
					// empty string. For example, "userJID":"" becomes "userJID":["a@h","b@h"].
					params = params.replace("\"\"", gson.toJson(userId));
					// The JSON text is appended directly to the URL as its query part.
					String urlPath = Constants.BASE_API1 + "/chat/handleMember.do?" + params;

					// 建立一个请求
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, GroupChatActivity.this);
					JSONObject result = http.getResponse().getJsonObj();

					final String code = result.getString("code");
					// Only a code other than "0" is reported: "606" shows a timeout toast and any
					// other code shows a generic failure, both posted to the main thread.
					if (!"0".equals(code)) {
						handler.post(new Runnable() {
							public void run() {
								if (code.equals("606")) {
									Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MainActivity.instance, "创建群聊失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			};
		}.start();
	}

	@Override
	protected void beforeEveryVisable() {
	}

	@Override
	protected void afterEveryInVisable() {
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}

	@Override
	protected void beforeDestory() {
	}
}
