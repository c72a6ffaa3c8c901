/*
 * Shows recommended multicast stations as a category list on the left and a list of unions on the
 * right, both filled from one server endpoint. initView wires the views and triggers an unfiltered
 * load. getMultiCatListFromServer fetches on a worker thread, stores the parsed lists in the
 * shared fields channelList and unionList, then sends REFRESH_DATA_FINISH to the handler, which
 * rebuilds both adapters on the main thread. last_item and oldView record the highlighted category
 * and are shared between the click listener and MyAdapter.getView.
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MulticastRecomdAdapter;
import com.melvania.zz.bean.Channel;
import com.melvania.zz.bean.Union;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.DensityUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastRecomdActivity extends BaseActivity{
	/**
	 * 成功从服务器获取到群播单位列表
	 */
	private static final int REFRESH_DATA_FINISH = 0x37;
	private ImageView backBtn,right_btn;
	private TextView tview_title;
	private ListView cat_list,multicast_list;
	/**
	 * Position of the highlighted category row; -1 means none has been clicked yet, which makes
	 * getView show row 0 as selected.
	 */
	private int last_item = -1;
	/**
	 * Previously highlighted row, kept so its colors can be reset when a different row is clicked.
	 */
	private TextView oldView;
	private List<Channel> channelList;
	private List<Union> unionList;
	private MulticastRecomdAdapter multicastAdapter;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_multicastrecomd);
		tview_title = (TextView) findViewById(R.id.tview_title);
		cat_list = (ListView) findViewById(R.id.cat_list);
		multicast_list = (ListView) findViewById(R.id.multicast_list);
		tview_title.setText("推荐群播台");
		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		right_btn = (ImageView) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);
		// An empty channel id is what makes the fetch also parse the channels array, so this first
		// call is the one that fills the category list.
		getMultiCatListFromServer("","");
		cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				TextView item = (TextView) view;
				item.setBackgroundResource(R.color.cat_layout_sel);
				item.setTextColor(Color.WHITE);
				// Clicking the already selected row skips the reset; oldView is only read when
				// last_item is not -1, and both are assigned together below.
				if (last_item != -1 && last_item != arg2) {
					oldView.setBackgroundResource(R.color.bg_text);
					oldView.setTextColor(Color.GRAY);
				}
				oldView = item;
				last_item = arg2;
				// The fetch returns at once and loads in the background, so the next line hands
				// the adapter the unionList from the previous load. The new unions appear when the
				// handler installs a fresh adapter.
				getMultiCatListFromServer(channelList.get(arg2).getId()+"",channelList.get(arg2).getType()+"");
				multicastAdapter.updateListView(unionList);
			}
		});
		multicast_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MulticastRecomdActivity.this,MultiGuildItemActivity.class);
				Bundle bundle = new Bundle();
				// arg2 indexes unionList directly because the adapter shows that list in the same
				// order.
				bundle.putString("code", unionList.get(arg2).getCode());
				intent.putExtras(bundle);
				startActivity(intent);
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

	/**
	 * Created during construction on the main thread, so handleMessage runs where views may be
	 * touched even though the fetch thread sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint({ "NewApi", "ResourceAsColor" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// A new MyAdapter re-reads last_item when drawing rows, so the current highlight
				// survives the rebuild.
				MyAdapter myAdapter = new MyAdapter(channelList);
				cat_list.setAdapter(myAdapter);
				multicastAdapter = new MulticastRecomdAdapter(MulticastRecomdActivity.this,unionList);
				multicast_list.setAdapter(multicastAdapter);
				break;

			}
		};
	};
	
	private final class MyAdapter extends BaseAdapter{
		private TextView textView = null;
		private List<Channel>list = null;
		
		public MyAdapter(List<Channel> channelList){
			list = channelList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is offered; otherwise a bare TextView is created.
			if(convertView == null){
				textView = new TextView(MulticastRecomdActivity.this);
			}else{
				textView = (TextView) convertView;
			}
			textView.setTextSize(16);
			if(last_item == position){
				textView.setBackgroundResource(R.color.cat_layout_sel);
				textView.setTextColor(getResources().getColor(R.color.bg_text));
			}else{
				textView.setBackgroundResource(R.color.bg_text);
				textView.setTextColor(getResources().getColor(R.color.txt_time));
			}
			// Before any click, row 0 is drawn as selected even though the initial load was not
			// filtered by its channel.
			if(last_item == -1 && position == 0){
				//设置第一项默认被单击
				textView.setBackgroundResource(R.color.cat_layout_sel);
				textView.setTextColor(getResources().getColor(R.color.bg_text));
			}
			textView.setText(list.get(position).getTitle());
			textView.setTextSize(16);
			textView.setGravity(Gravity.CENTER);
			// Each row is fixed at 65dp, converted to pixels for this screen.
			textView.setHeight(DensityUtil.dip2px(65, MulticastRecomdActivity.this));
			return textView;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:
			startActivity(new Intent(MulticastRecomdActivity.this, SearchUnionsActivity.class));
			break;
		}
	}
	
	/**
	 * Both arguments are strings. channel_id "" requests the category list as well. The loading
	 * dialog is shown before the thread starts.
	 */
	private void getMultiCatListFromServer(final String channel_id,final String type) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在加载...", false);
		loadDialog.show();
		new Thread() {

			@Override
			public void run() {
				try {
					// Gives this worker thread a looper so the Toast calls below can be made here;
					// the looper is quit at the end of run.
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
						paramsKey.put("kw", "");
						paramsKey.put("type", type);
						paramsKey.put("channel_id", channel_id);
					// The parameters are sent as JSON text appended after "?" in the URL.
					String params = String.valueOf(paramsKey);
					// 服务器地址
					String urlPath = Constants.BASE_API1 + "/station/recommend.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, MulticastRecomdActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					// "0" means success, "606" produces a timeout message, and any other code
					// produces a generic failure message.
					String success = jsonObject.getString("code");
					// 判断是否获取成功
					if ("0".equals(success)) {
						Gson gson=new Gson();
						 JSONObject json=jsonObject.getJSONObject("results");
						 String unionsStr = String.valueOf(json.getJSONArray("unions"));
						// Channels are parsed only on the unfiltered load; later category loads
						// leave channelList unchanged, so the positions used by the click listener
						// remain valid.
						if("".equals(channel_id)){
							 String channelLString = String.valueOf(json.getJSONArray("channels"));
							 channelList=gson.fromJson(channelLString, new TypeToken<List<Channel>>(){}.getType());
						}
						unionList = gson.fromJson(unionsStr, new TypeToken<List<Union>>(){}.getType());
						handler.sendMessage(handler
								.obtainMessage(REFRESH_DATA_FINISH));
					}else if(success.equals("606")){
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(MainActivity.instance,"获取失败",Toast.LENGTH_SHORT).show();
					}
					loadDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}

		}.start();
	}
	@Override
	public void executeTaskResult(BaseTask task, Object data) {
		
	}

}
