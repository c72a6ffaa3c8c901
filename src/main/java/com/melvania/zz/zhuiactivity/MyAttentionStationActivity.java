/*
 * This screen lists the multicast stations the user attends. It fetches them from the server on a
 * worker thread with isMember 0 and collects each entry's UnionDetail into the list the adapter
 * shows. It then asks the main thread, through the handler, to refresh. When the refresh finds no
 * details it opens MulticastGuildActivity instead. The title bar's right button opens
 * MulticastRecomdActivity, and the back button finishes the screen.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Intent;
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
import com.melvania.zz.adapter.MyAttentionAdapter;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UnionInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuichatactivity.MulticastGuildActivity;
import com.melvania.zz.zhuichatactivity.MulticastRecomdActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@annotation <h4>类描述</h4>我关注的群播公会 
 */
public class MyAttentionStationActivity extends BaseActivity {
	
	private TextView tview_title;
	private ImageView backBtn;
	private ListView lview_myattention;
	private MyAttentionAdapter adapter;
	private TextView right_btn;
	/**
	 * Raw entries parsed from the response; the reference is replaced by each successful fetch.
	 */
	private List<UnionInfo> list;
	/**
	 * The same list instance is given to the adapter; the worker thread appends to it before
	 * sending REFRESH_DATA_FINISH.
	 */
	private List<UnionDetail> details;
	/**
	 * Message code used for the list refresh after a fetch.
	 */
	private static final int REFRESH_DATA_FINISH = 0X37;
	
	/**
	 * Built on the main thread with the activity, so the adapter update runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REFRESH_DATA_FINISH:
				// Non-empty details go to the adapter; otherwise the guild screen is opened.
				if (details.size() != 0 && details != null) {
					adapter.updateListView(details);
				}else{
					Intent intent = new Intent(MyAttentionStationActivity.this,MulticastGuildActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.sureBtn:
			startActivity(new Intent(MyAttentionStationActivity.this,MulticastRecomdActivity.class));
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myattention);
		backBtn = (ImageView)findViewById(R.id.backBtn);
		tview_title = (TextView)findViewById(R.id.tview_title);
		right_btn = (TextView)findViewById(R.id.sureBtn);
		tview_title.setText("我关注的群播台");
		backBtn.setOnClickListener(this);
		
		details = new ArrayList<UnionDetail>();
		right_btn.setText("推荐");
		right_btn.setOnClickListener(this);
		list = new ArrayList<UnionInfo>();
		lview_myattention = (ListView)findViewById(R.id.lview_myattention);
		adapter = new MyAttentionAdapter(this,details);
		lview_myattention.setAdapter(adapter);
		// Called last, after the adapter is attached to the list that the fetch fills.
		getMyAttentionStation();
	}
	
	/**
	 * 获取我关注的群播台
	 */
	private void getMyAttentionStation(){
		final LoadingDialog loadDialog = new LoadingDialog(MyAttentionStationActivity.this, "正在查找...", false);
		// Shown on the main thread before the worker starts; the "0", "606" and other-code
		// branches below each dismiss it.
		loadDialog.show();
		new Thread(){

			public void run() {
				try{
					// Gives the worker a looper so the Toast.makeText calls below can be made on
					// it.
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("token", UserInfo.token);
					paramsKey.put("isMember", 0);
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1+"/station/getJoinOrAttentStation.do?" + params;
					// MainActivity.instance supplies the context for the request and for the
					// toasts.
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST,MainActivity.instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					
					if ("0".equals(success)) {
						loadDialog.dismiss();
						Gson gson = new Gson();
						String listStr = String.valueOf(jsonObject.getJSONArray("list"));
						list = gson.fromJson(listStr, new TypeToken<List<UnionInfo>>() {}.getType());
						
						// Only a non-empty list triggers the refresh; an empty one leaves the
						// dialog dismissed and the shown list unchanged.
						if(list != null && list.size() > 0){
							loadDialog.dismiss();
							for (UnionInfo u : list) {
								UnionDetail detail = u.getUnionDetail();
								details.add(detail);
							}
							// Sent after all details are appended, so the handler sees the full
							// list.
							handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH));
						}
					}else if (success.equals("606")) {
						loadDialog.dismiss();
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					}else {
						loadDialog.dismiss();
						Toast.makeText(MainActivity.instance, "获取失败", Toast.LENGTH_SHORT).show();
					} 
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// Looper.loop runs this thread's message queue so the queued toasts can be
				// displayed; it does not return until the looper is quit.
				Looper.loop();
			}
				  
		}.start();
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
	public void executeTaskResult(BaseTask pBaseTask, Object pData) {

	}
}
