/*
 * Loads the user's blacklist from the server and shows it in a list. After a network check, a
 * worker thread posts event 204 and the token, turns each entry of results.list into a UserInfo
 * through Gson, and appends them to ContactBlack_List, the list the adapter was built on. It then
 * sends RECEIVER_MSG to msg_mHandler, which refreshes the adapter on the main thread. If the
 * network check fails, only a toast appears and no adapter is created.
 */
package com.melvania.zz.zhuizhuime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.ContactBlackAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述 ： 黑名单
 */
public class ContactBlackListActivity extends BaseActivity {
	private ListView mListView;
	private ContactBlackAdapter mAdapter;
	public static final int RECEIVER_MSG = 0x0002;
	private TextView titleNext;
	LinkedList<UserInfo> ContactBlack_List = new LinkedList<UserInfo>();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.contact_black_list);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("黑名单");
		mListView = (ListView) findViewById(R.id.listView);
		// The adapter exists only on this branch; msg_mHandler assumes it is set.
		if (!HttpConnection.checkNet(this)) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			// The fetch starts before mAdapter is assigned; this is fine because the handler
			// message is handled on the main thread only after initView returns.
			initContactBlackList();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mAdapter = new ContactBlackAdapter(this,
					ContactBlack_List, dm.widthPixels);
			mListView.setAdapter(mAdapter);
		}
	} 

	
	public  void initContactBlackList() 
	{
		final LoadingDialog loadDialog = new LoadingDialog(this,"正在查找...",false);
		loadDialog.show();
		new Thread(){

			public void run() {
				Looper.prepare();
				LinkedList<UserInfo> list = new LinkedList<UserInfo>();
				try {
					String url = Constants.BASE_API1 + "/userSetting/getSettingUsers.do";
					JSONObject obj = new JSONObject();
					obj.put("event", 204);
					obj.put("token", UserInfo.token);
					String responseData = BaseHttpUtils.httpParse(url, obj);
					JSONObject json = new JSONObject(responseData);
					// A missing or nonzero code shows the failure toast; the list stays empty, but
					// RECEIVER_MSG is still sent below.
					if (json.isNull("code") || json.getInt("code") != 0) {
						loadDialog.dismiss();
						Toast.makeText(ContactBlackListActivity.this,"网络异常", Toast.LENGTH_SHORT).show();
					}else {
						Log.i("friendMulticast", responseData);
						loadDialog.dismiss();
						// Each element is turned back into a JSON string and parsed by Gson into a
						// UserInfo.
						JSONArray resultlist = json.getJSONObject("results").getJSONArray("list");
						if(resultlist != null){
							for(int i = 0;i<resultlist.length();i++){
								JSONObject user = resultlist.getJSONObject(i);
								Gson gson = new Gson();
								UserInfo friendUser = gson.fromJson(user.toString(), UserInfo.class);
								list.add(friendUser);
							}
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				
				// Results are gathered in a local list and appended in one call to the list the
				// adapter already holds.
				ContactBlack_List.addAll(list); 
				msg_mHandler.sendEmptyMessage(RECEIVER_MSG);
				Looper.loop();
			}
			
		}.start();
	}
	
	private Handler msg_mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RECEIVER_MSG:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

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
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
		// This runs after the switch for any click, so every clicked view closes the screen.
		finish();
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
		
	}

}
