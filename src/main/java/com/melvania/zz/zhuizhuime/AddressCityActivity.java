/*
 * Lets the user pick a city inside a province chosen on the previous screen, then saves the
 * choice. initView reads the "SelectId" and "province" extras and binds an empty adapter to data.
 * It then starts getCityAddressInfoList, which fills list on a worker thread and posts
 * RECEIVER_MSG. The handler copies list into data on the main thread. Tapping a row stores the
 * city name and id and calls SaveAddress, which sends the pair to the server. On a false result it
 * shows a failure toast, and on success it also caches "province city" locally; either result then
 * posts ACTIVITY_FINISH to close the screen.
 */
package com.melvania.zz.zhuizhuime;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.AddressListItem;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressCityActivity extends BaseActivity {
	private ListView cityListView;
	private String provinceid = null;
	private String cityid = null;
	private String city = null;
	private TextView titleNext;
	private String province = null;
	private SimpleAdapter spa;
	
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private List<AddressListItem> list = new ArrayList<AddressListItem>();
	public static final int RECEIVER_MSG = 1000;
    public static final int ACTIVITY_FINISH = 2000;
	/**
	 * Created on the activity's thread, so the list update and finish() run there. Any what other
	 * than RECEIVER_MSG, not only ACTIVITY_FINISH, closes the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler msg_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_MSG:
				// Appends every entry of list to data as maps keyed "cname"/"cid"; only "cname" is
				// shown, and "cid" is read back by the row click.
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("cname", list.get(i).getName());
					item.put("cid", list.get(i).getPcode());

					data.add(item);
				}
				spa.notifyDataSetChanged();
				break;
			case ACTIVITY_FINISH:
			    finish();
                break;

			default:
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts {token, pid} to getCity.do and expects code "0" plus a result array of {cname, cid}
	 * objects. Any other code, or any exception such as a missing key, ends in the change_faile
	 * toast and leaves the list empty.
	 */
	public void getCityAddressInfoList(final String pid) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在查找...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				String urlPath = Constants.getIP() + "/user/getCity.do";
				try {
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("token", UserInfo.token);
					ClientKey.put("pid", pid);					

					final String responseData = BaseHttpUtils.httpParse(urlPath, ClientKey);
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code").equals("0")) {
						loadDialog.dismiss();
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							AddressListItem myListItem = new AddressListItem();
							myListItem.setName(item.getString("cname"));
							myListItem.setPcode(item.getString("cid"));
							// list is filled on the worker thread and read only by the handler,
							// after RECEIVER_MSG has been sent.
							list.add(myListItem);
						}
						msg_mHandler.sendEmptyMessage(RECEIVER_MSG);
					} else {
						loadDialog.dismiss();					
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(AddressCityActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
							}
						});
					} 

				} catch (Exception e) {
					loadDialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(AddressCityActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * pname is what goes to the server, while the local cache is built again from the province and
	 * city fields. Both come from the row click, which sets city before calling here.
	 */
	public void SaveAddress(final int pid, final int cid, final String pname) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在保存...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				// The toasts below are made on this worker thread, which needs its own Looper, and
				// Looper.loop() at the end keeps the thread alive so they can show.
				Looper.prepare();// 加在消息循环队列的一个方法
				try {
					Boolean success = SettingHttpUtils.setCity(pid, cid, pname);
					if (success) {
						loadDialog.dismiss();
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();	
						// For example, province "Zhejiang" and city "Hangzhou" are stored as
						// "Zhejiang Hangzhou".
						SharePreferenceUtil.saveAddress(AddressCityActivity.this, province + " " + city); // 保存到缓存
						msg_mHandler.sendEmptyMessage(ACTIVITY_FINISH);
					} else {
						loadDialog.dismiss();
						Toast.makeText(AddressCityActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();	
						msg_mHandler.sendEmptyMessage(ACTIVITY_FINISH);
					}
				} catch (Exception e) {
					loadDialog.dismiss();
					Toast.makeText(AddressCityActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}
		}.start();
	}
 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:			
			finish();
			break;

		default:
			finish();
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.area_listview);
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("选择地区");
		
		cityListView = (ListView) findViewById(R.id.province_listview);
		// The extras must be present; "SelectId" is the province code as a string.
		Bundle Id = getIntent().getExtras();
		provinceid = Id.getString("SelectId");
		province = Id.getString("province");
		
		// The adapter wraps data itself, so the handler only has to append and notify. It is
		// created before the fetch starts, so spa is set when RECEIVER_MSG arrives.
		spa = new SimpleAdapter(this, data,
				R.layout.area_list_item, new String[] { "cname" },
				new int[] { R.id.name });
		cityListView.setAdapter(spa);
		
		getCityAddressInfoList(provinceid);
		
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				city = data.get(position).get("cname");
				cityid = data.get(position).get("cid");				
			
				// Both ids must be numeric strings; Integer.valueOf throws NumberFormatException
				// otherwise, and nothing here catches it.
				int pid = Integer.valueOf(provinceid);
				int cid = Integer.valueOf(cityid);				
				
				SaveAddress(pid, cid, province + " " + city);
				

			}
		});
		
		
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
