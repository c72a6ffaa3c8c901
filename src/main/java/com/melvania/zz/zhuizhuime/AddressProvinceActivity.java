/*
 * Shows the province list and hands the chosen province to the city screen. initView first checks
 * the network. When offline it only shows a toast, and no fetch, adapter or click listener is set
 * up. Otherwise getProvinceAddressInfoList queries the same getCity.do endpoint without a pid on a
 * worker thread, collects {pname, pid} entries into list, and posts RECEIVER_MSG. The handler
 * copies them into data for the adapter. A row tap records the province on userInfo, starts
 * AddressCityActivity with "SelectId" and "province" extras, and finishes this screen.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressProvinceActivity extends BaseActivity {
	
	private ListView provinceListView; 
	private String province = null;
	private TextView titleNext;
	private SimpleAdapter spa;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private LinkedList<AddressListItem> list = new LinkedList<AddressListItem>();
	public static final int RECEIVER_MSG = 1000;
	/**
	 * Runs on the activity's thread; it appends every entry of list to data keyed "pname"/"pid",
	 * and ignores other message codes.
	 */
	private Handler msg_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_MSG:
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("pname", list.get(i).getName());
					item.put("pid", list.get(i).getPcode());

					data.add(item);
				}
				spa.notifyDataSetChanged();
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends only the token. A code of "0" means success, and result must be an array of objects
	 * each carrying string fields pname and pid. Other codes or an exception show the change_faile
	 * toast.
	 */
	public void getProvinceAddressInfoList() {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在查找...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				String urlPath = Constants.getIP() + "/user/getCity.do";
				try {
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("token", UserInfo.token);
					
					final String responseData = BaseHttpUtils.httpParse(urlPath, ClientKey);
					JSONObject jsonObject = new JSONObject(responseData);
					if (jsonObject.getString("code").equals("0")) {
						loadDialog.dismiss();
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							AddressListItem myListItem = new AddressListItem();
							myListItem.setName(item.getString("pname"));
							myListItem.setPcode(item.getString("pid"));
							list.add(myListItem);
						}
						msg_mHandler.sendEmptyMessage(RECEIVER_MSG);
					} else {
						loadDialog.dismiss();					
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(AddressProvinceActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
							}
						});
					} 

				} catch (Exception e) {
					// In this path the dialog is dismissed inside the posted runnable, whereas the
					// other paths dismiss it directly on the worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							loadDialog.dismiss();
							Toast.makeText(AddressProvinceActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
						}
					});
				}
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
		
		provinceListView = (ListView) findViewById(R.id.province_listview);
		
		if (!HttpConnection.checkNet(this)) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			// The fetch starts before spa is assigned. Because RECEIVER_MSG is handled on the main
			// thread, it runs only after this method returns, as long as initView itself runs on
			// that thread, so spa is set by then.
			getProvinceAddressInfoList();
			spa =new SimpleAdapter(this, data,
					R.layout.area_list_item, new String[] { "pname" },
					new int[] { R.id.name });
			provinceListView.setAdapter(spa);
			
			provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					province = data.get(position).get("pname");	
					// userInfo is inherited from BaseActivity; the province name is kept there as
					// well as passed in the extras.
					AddressProvinceActivity.this.userInfo.setAddressPrev(province);
					String pcode = data.get(position).get("pid");
					Bundle bundle = new Bundle();
					// The key names must match what AddressCityActivity.initView reads: "SelectId"
					// for the code and "province" for the name.
					bundle.putString("SelectId", pcode);
					bundle.putString("province", province);
					Intent intent = new Intent(AddressProvinceActivity.this,
							AddressCityActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing removes the province list from the back stack, so leaving the city
					// screen does not return here.
					finish();
				}
			});			
		}
		
		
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
