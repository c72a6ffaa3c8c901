/*
 * Shows a grid of the user's joined or followed guilds, with unread counts. Cached UnionDetail
 * rows from the database are displayed at once while a worker thread asks the server for the list.
 * A successful reply records the first guild's name and posts 3000. That makes refushUnions reload
 * from the database, attach counts, move that guild to the front and then choose the grid or the
 * empty layout. Tapping a tile opens MultiGuildMsgActivity with that guild's detail.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MulticastGuildGridAdapter;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UnionInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuizhuiview.db.MatterMsgDBManager;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastGuildActivity extends BaseActivity{

	private Button add_unions_btn;
	private ImageView backBtn;
	private TextView titleNext;
	/**
	 * Besides these codes, the handler also reacts to the literals 999 (redraw counts) and 3000
	 * (reload from the database).
	 */
	private final static int REFRESH_DATA_FINISH = 65;
	private final static int NO_DATA_FINISH = 45;
	/**
	 * Static; when it is true at initView, the empty layout is shown once and the flag is reset
	 * instead of loading.
	 */
	public static boolean flag = false;
	private MulticastGuildGridAdapter multiAdapter;
	private GridView gview_multicastguild;
	private List<UnionInfo> list;
	private List<UnionDetail> details;
	/**
	 * Name of the first guild in the server reply; refushUnions swaps the matching entry to
	 * position 0.
	 */
	private String details_name;
	private LinearLayout layout_nounions;
	private Button right_btn;
	public static boolean isdetails = false;//判断是否保存公会详情信息
	/**
	 * Static; when it is true at onResume, the grid is reloaded from the database once and the
	 * flag is cleared.
	 */
	public static boolean isRefush;
	@Override
	protected void initView(Bundle savedInstanceState){
		setContentView(R.layout.activity_multicastguild);
		gview_multicastguild = (GridView)findViewById(R.id.gview_multicastguild);
		backBtn = (ImageView)findViewById(R.id.backBtn);
		titleNext = (TextView)findViewById(R.id.tview_title);
		layout_nounions = (LinearLayout)findViewById(R.id.layout_nounions);
		right_btn = (Button) findViewById(R.id.right_btn);
		add_unions_btn = (Button) findViewById(R.id.add_unions_btn);
		right_btn.setText("推荐");
		right_btn.setVisibility(0);
		right_btn.setOnClickListener(this);
		list = new ArrayList<UnionInfo>();
		titleNext.setText("群播公会");
		backBtn.setOnClickListener(this);
		add_unions_btn.setOnClickListener(this);
		details = new ArrayList<UnionDetail>();
		multiAdapter = new MulticastGuildGridAdapter(this, details);
		gview_multicastguild.setAdapter(multiAdapter);

		if(flag){
			handler.sendMessage(handler.obtainMessage(NO_DATA_FINISH));
			flag = false;
		}else {
			 // The request runs on its own thread, so the cached rows below appear first and the
			 // server result arrives later through message 3000.
			 getMulticastListFromServer();
			 List<UnionDetail> uDetails = 
					 UnionDetailDBManager.getInstance(this,false).getUnionDetailList();
			 details.clear();
			 details.addAll(uDetails);
			 multiAdapter.notifyDataSetChanged();
		}
		gview_multicastguild.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion,
					long arg3){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position indexes the current details list, which refushUnions replaces with
				// a fresh database list.
				UnionDetail detail = details.get(postion);
				bundle.putSerializable("guild_detail", detail);
				intent.setClass(MulticastGuildActivity.this,MultiGuildMsgActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isRefush){
			refushUnions();
			isRefush = false;
		}
		
		// Unread counts are queried off the main thread and written into the UnionDetail objects
		// in details. A redraw is posted after each guild, so N guilds give N redraws.
		new Thread() {
			public void run() {
				for (UnionDetail unionDetail : details) {
					int count = MatterMsgDBManager.getIns().queryCountByUnionId(
							MulticastGuildActivity.this, unionDetail.getId());
					unionDetail.setCount(count);
					handler.sendEmptyMessage(999);
				}
			}
		}.start();
		
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case REFRESH_DATA_FINISH:
				multiAdapter.updateListView(details);
				break;
			case 999:
				multiAdapter.notifyDataSetChanged();
			break;
			case NO_DATA_FINISH:
				gview_multicastguild.setVisibility(View.GONE);
				layout_nounions.setVisibility(View.VISIBLE);
				break;
			case 3000:
				refushUnions(); 
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reloads guilds from the database and sets each one's unread count. If a guild's name equals
	 * details_name, it is swapped with index 0; for example, [A, B, C] with "C" becomes [C, B, A].
	 * With details_name null, the order is kept. A non-empty result updates the grid, and an empty
	 * one shows the no-guilds layout.
	 */
	public void refushUnions(){
		details = UnionDetailDBManager.getInstance(this,false).getUnionDetailList();
		for (UnionDetail unionDetail : details) {
			unionDetail.setCount(MatterMsgDBManager.getIns().queryCountByUnionId(this, unionDetail.getId()));
		}
		for(int i = 0; i < details.size(); i++){
			if(details_name != null){
				if(details_name.equals(details.get(i).getName())){
					UnionDetail detailsdata = details.get(0);
					details.set(0, details.get(i));
					details.set(i, detailsdata);
				}
			}
		}
		if(details != null && details.size()>0){
			handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH));
		}else {
			handler.sendMessage(handler.obtainMessage(NO_DATA_FINISH));
		}
	}
	@Override
	protected void beforeEveryVisable(){			
			
	}

	@Override
	protected void afterEveryInVisable(){
	}

	@Override
	protected void beforeDestory(){
	}
	@Override
	public void executeTaskResult(BaseTask task, Object rs){}

	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.right_btn:
			startActivity(new Intent(MulticastGuildActivity.this,MulticastRecomdActivity.class));
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.add_unions_btn:
			startActivity(new Intent(MulticastGuildActivity.this,MulticastRecomdActivity.class));
			break;
		}
	}
	/**
	 * Builds JSON parameters (token, isMember = 1) and appends them to the URL. Code "0" means
	 * success, "606" shows a timeout toast, and anything else shows a failure toast.
	 * Looper.prepare lets Toast be created on this worker thread. The method returns null on every
	 * path; results reach the screen only through the handler.
	 */
	private UnionDetail getMulticastListFromServer(){
		new Thread(){
			public void run(){
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("token", UserInfo.token);
					paramsKey.put("isMember", 1);
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/station/getJoinOrAttentStation.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, MainActivity.instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					if("0".equals(success)){
						Gson gson = new Gson();
						String listStr = String.valueOf(jsonObject
								.getJSONArray("list"));
						list = gson.fromJson(listStr,
								new TypeToken<List<UnionInfo>>() {
								}.getType());
						/*
						 * 判断公会保存的信息
						 */
						if(list.size()>0){
							// Marks that the server returned at least one guild.
							isdetails = true;
							details_name =list.get(0).getUnionDetail().getName();
						}else {
							isdetails = false;
						}
						// The parsed list is not shown directly: message 3000 makes the main
						// thread rebuild the grid from the database.
						handler.sendMessage(handler.obtainMessage(3000));
					}else if(success.equals("606")){
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MainActivity.instance, "获取我的群播台失败", Toast.LENGTH_SHORT).show();
					}					
				} catch(JSONException e){
				
					e.printStackTrace();
				}
				Looper.loop();
			};
		}.start();
		return null;
	}
}
