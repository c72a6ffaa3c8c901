/*
 * Shows the users who sent a greeting and lets the user open one of them or clear the list.
 * initView builds the list view and its adapter, then calls neabySayHello. That method posts a
 * request from a worker thread, parses the result into list, and signals the handler, which pushes
 * list into the adapter on the UI thread. The static type travels with the request and is also
 * copied to SayHelloItemActivity when an item is opened.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.NearbySayHelloAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.DialogItemSelects;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbySayHelloActivity extends BaseActivity {

	private NearbySayHelloAdapter applyAdapter;
	private ListView lview_sayhello;
	
	private ImageView backBtn;
	private Button right_btn;
	/**
	 * Static, so its value is shared across instances and read here without coming through an
	 * Intent.
	 */
	public static int type;
	private TextView tview_title;
	
	/**
	 * Replaced by the worker thread with the parsed response and read by the handler and the item
	 * click listener.
	 */
	private List<UserInfo> list;
	
	private static final int CLEAR_DATA_FINISH = 44;	// 清空数据
	private static final int REFRESH_DATA_FINISH = 55;	// 刷新数据

	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:
			// The dialog gets this activity's handler and the code 88.
			DialogItemSelects Exit_Dialog = new DialogItemSelects(this, handler, 88);
			Exit_Dialog.show();
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nearby_sayhello);
		
		lview_sayhello = (ListView) findViewById(R.id.lview_sayhello);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		right_btn = (Button) findViewById(R.id.right_btn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		
		list = new ArrayList<UserInfo>();
		
		applyAdapter = new NearbySayHelloAdapter(this, list);
		lview_sayhello.setAdapter(applyAdapter);
		tview_title.setText("打招呼的人");
		
		right_btn.setText("清空");
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		// Runs after the adapter is attached, so the refresh message always finds an adapter to
		// update.
		neabySayHello();
		
		lview_sayhello.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Set before startActivity so the detail screen sees the same type.
				SayHelloItemActivity.type = type;
				Intent intent = new Intent(NearbySayHelloActivity.this, SayHelloItemActivity.class);
				Bundle bundle = new Bundle();
				// The position matches list because the adapter is refreshed with this same list.
				bundle.putSerializable("uid", list.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		});
	}
	
	
	@SuppressWarnings("deprecation")
	private void neabySayHello() {
		final LoadingDialog loadDialog = new LoadingDialog(NearbySayHelloActivity.this, "正在查找...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				try {
					// Prepares a looper on this worker thread, which the Toast calls below use.
					Looper.prepare();
			        JSONObject paramsKey = new JSONObject();
			        paramsKey.put("sendId", userInfo.getId());
			        // Always asks for page 1 with index 15; no later pages are requested.
			        paramsKey.put("page", 1);
			        paramsKey.put("index", 15);
			        paramsKey.put("type", type);
			        paramsKey.put("token", UserInfo.token);
			        String params = String.valueOf(paramsKey);
			        // The JSON text is appended after "?" unencoded.
			        String urlPath = Constants.BASE_API1 + "/usersms/smsUserList.do?" + params;
			        HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, NearbySayHelloActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					// "0" means success, "606" a timeout, and any other code a failure.
					if ("0".equals(success)) {
						loadDialog.dismiss();
						Gson gson = new Gson();
						// Swaps in a new list object, which the adapter receives through the
						// handler message.
						list = gson.fromJson(jsonObject.getString("result"), new TypeToken<List<UserInfo>>() {}.getType());
						Message msg = handler.obtainMessage(REFRESH_DATA_FINISH);
						handler.sendMessage(msg);
					} else if (success.equals("606")) {
						loadDialog.dismiss();
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					} else {
						loadDialog.dismiss();
						Toast.makeText(MainActivity.instance, "获取失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		}.start();
	}
	
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_DATA_FINISH:
				// Clears the shared list, then hands the empty list to the adapter.
				list.clear();
				applyAdapter.updateListView(list);
				break;
			case REFRESH_DATA_FINISH:
				applyAdapter.updateListView(list);
				break;
			}
		}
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

	/**
	 * Left empty; loading uses a raw Thread, not a BaseTask.
	 */
	@Override
	public void executeTaskResult(BaseTask task, Object resp) {
		
	}
	
}
