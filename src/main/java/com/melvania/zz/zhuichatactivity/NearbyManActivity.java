/*
 * Lists users near a fixed coordinate. initView sets up the title and buttons, then
 * getMulticastListFromServer queries the neighbour endpoint on a worker thread and stores the
 * parsed AroundUser list. It posts REFRESH_DATA_FINISH so the main-thread handler builds a
 * ListNearbyManAdapter over that list. getList and getAdapter expose the list and adapter to other
 * classes, and the right button opens a NearbyManPopupWindow.
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.ListNearbyManAdapter;
import com.melvania.zz.bean.AroundUser;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.dialog.NearbyManPopupWindow;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyManActivity extends BaseActivity{
	private ImageView backBtn;
	private TextView tview_title;
	private ImageView right_btn;
	private ListView lview_nearby;
	private ListNearbyManAdapter adapter;
	/**
	 * Fixed default coordinates; they are both passed to getLocation and sent as the search
	 * centre.
	 */
	private double latitude= 23.102088;
	private double longitude= 113.442856;
	/**
	 * Null until a load succeeds; each successful load replaces it with a new list.
	 */
	private List<AroundUser> list;
	private static final int REFRESH_DATA_FINISH = 55;

	public List<AroundUser> getList() {
		return list;
	}


	/**
	 * Null until the handler has processed the first successful load.
	 */
	public ListNearbyManAdapter getAdapter() {
		return adapter;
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
		switch (v.getId()) {
			case R.id.right_btn:
				NearbyManPopupWindow nearbyPopup = new NearbyManPopupWindow(NearbyManActivity.this);
				nearbyPopup.show();
				break;
			case R.id.backBtn:
				finish();
				break;

			default:
				break;

		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nearbyman);
		backBtn=(ImageView)findViewById(R.id.backBtn);
		right_btn = (ImageView)findViewById(R.id.right_btn);
		tview_title = (TextView)findViewById(R.id.tview_title);
		tview_title.setText("附近的人");
		getLocation(latitude,longitude);
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		// Looked up before the load starts, so the handler normally finds it already set.
		lview_nearby=(ListView)findViewById(R.id.lview_nearby);
		getMulticastListFromServer();
	}
	/**
	 * Sends longitude, latitude, raidus "10000" and the token as JSON appended to the URL of a
	 * POST, behind a loading dialog. Code "0" parses results.data into list and signals the
	 * handler; "606" and any other code show toasts through MainActivity.instance.
	 */
	public void getMulticastListFromServer() {
        final LoadingDialog loadDialog = new LoadingDialog(this , "正在加载..." , false);
		loadDialog.show();
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					JSONObject jsonObjectKey = new JSONObject();
					jsonObjectKey.put("longitude", longitude);
					jsonObjectKey.put("latitude", latitude);
					jsonObjectKey.put("raidus", "10000");
					jsonObjectKey.put("token", UserInfo.token);

					String params = jsonObjectKey.toString();
					// 获取附近的人
					String urlPath = Constants.BASE_API1
							+ "/userLocateSite/getNeighborUser.do?" + params;

					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, NearbyManActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					if ("0".equals(success)) {
						Gson gson = new Gson();
						JSONObject json = jsonObject
								.getJSONObject("results");
						list = gson.fromJson(json.getString("data"),
                                new TypeToken<List<AroundUser>>() {
								}.getType());
						Message msg = handler.obtainMessage(REFRESH_DATA_FINISH);
						handler.sendMessage(msg);
					} else if (success.equals("606")) {
						Toast.makeText(MainActivity.instance, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MainActivity.instance, "获取失败",
							Toast.LENGTH_SHORT).show();
					}
					// Reached for every response code, but skipped when a JSONException is thrown,
					// which leaves the dialog showing.
					loadDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Looper.prepare above allows toasts on this thread, and loop then keeps the
				// thread serving that looper.
				Looper.loop();
			}
		}.start();
	}
	/**
	 * Initialized during construction on the main thread, so the adapter is always built on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {

		@SuppressLint("WrongViewCast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// Falls back to a second view id if the list view was not found; each refresh
				// builds a new adapter over the current list.
				if (lview_nearby == null) {
					lview_nearby = (ListView) findViewById(R.id.gview_multicastguild);
						}
						adapter = new ListNearbyManAdapter(NearbyManActivity.this,
								list);
						lview_nearby.setAdapter(adapter);
						break;
			}
		}
	};

}
