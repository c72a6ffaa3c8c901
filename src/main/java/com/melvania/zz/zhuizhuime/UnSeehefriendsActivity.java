/*
 * Shows the users whose moments the current user has chosen not to see, as a grid, and lets the
 * user add to or delete from that set. onCreate wires the title bar and calls Init_GridView, which
 * starts a worker thread that fetches the users for event 206 and posts them to msg_mHandler. On
 * the main thread the handler appends them to GroupMulticast_list, which FriendMulticastAdapter
 * also reads, and refreshes the grid. The last two grid cells are blank entries: one opens
 * AddFriendActivity and one turns on the adapter's delete mode, in which tapping a user removes
 * them locally and on the server.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.FriendMulticastAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnSeehefriendsActivity extends BaseActivity {

	private Button btn_right;//右边按钮
	public static final int RECEIVER_MSG = 2;
	private TextView titleNext;

	private FriendMulticastAdapter gAdapter;
	private GridView gv_pro_icon;// 不看他的朋友圈
	
	/**
	 * Real users first, then the two blank entries; the adapter holds this same list.
	 */
	private List<UserInfo> GroupMulticast_list = new ArrayList<UserInfo>();// 数据源
	/**
	 * Uid strings in the same order as the real users, so index i matches GroupMulticast_list
	 * index i.
	 */
	private ArrayList<String> list_uid = new ArrayList<String>();//list_uid 不看他的朋友圈
			
	/**
	 * Built while the activity is constructed on the main thread, so its messages and posted
	 * runnables run there.
	 */
	private Handler msg_mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { // 判断标志位
			case RECEIVER_MSG:
				gAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		};

	};
	
	@Override
	public void onClick(View v) {// 按钮的监听
		switch (v.getId()) {
		case R.id.right_btn:  //完成
			if(HttpConnection.checkNet(this)){
				// Done leaves delete mode, and does so only when the network check passes.
				gAdapter.itemlongclick(false);
				
			}else {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		// Any other clicked view also closes the screen.
		default:
			finish();
		}
	}

	private void Init_GridView() {
		// 不看他(她)的朋友圈操作
				if(HttpConnection.checkNet(this)){
					gv_pro_icon.setVisibility(View.VISIBLE);
					initUnShowFriendsGroupList(); //加载数据
					// The fetch runs on another thread and its results reach the list only through
					// the handler, so the adapter already exists when they arrive.
					gAdapter = new FriendMulticastAdapter(
							this, GroupMulticast_list);// 初始化Adapter
					gv_pro_icon.setAdapter(gAdapter);
					gv_pro_icon.setOnItemClickListener(new ItemClickListener());
					gv_pro_icon.setOnItemLongClickListener(new ItemLongClickListener());
				} else {
					Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
					// Without a network the adapter is never created and the grid is hidden.
					gv_pro_icon.setVisibility(View.GONE);
				}
		
	}

	public void initUnShowFriendsGroupList() {
		LoadingDialog loadDialog = new LoadingDialog(
				this, "正在查找...", false);
		loadDialog.show();
		new Thread() {
			@SuppressWarnings("static-access")
			public void run() {
				// The worker needs a Looper so the Toast calls below can run on it; Looper.loop
				// then processes the queued toasts.
				Looper.prepare();
				LinkedList<UserInfo> list = new LinkedList<UserInfo>();
				try {
					String url = Constants.BASE_API1
							+ "/userSetting/getSettingUsers.do";
					JSONObject obj = new JSONObject();
					obj.put("event", 206); //设置用户类别
					obj.put("token", userInfo.token);
					String responseData = BaseHttpUtils.httpParse(url, obj);
					System.out.println(responseData);
					JSONObject json = new JSONObject(responseData);
					// A missing or null code counts as failure, like any code other than 0.
					if (!json.isNull("code") && json.getInt("code") == 0) {
						loadDialog.dismiss();
						JSONObject result = json.getJSONObject("results");
						JSONArray resultlist = result.getJSONArray("list");
						if (resultlist != null) {
							for (int i = 0; i < resultlist.length(); i++) {
								JSONObject user = resultlist.getJSONObject(i);
								UserInfo friendUser;
								Gson gson = new Gson();
								friendUser = gson.fromJson(user.toString(), UserInfo.class);
								list.add(friendUser);
								// Adding the uid next to its user keeps list_uid index-aligned
								// with the grid list.
								list_uid.add(String.valueOf(friendUser.getId()));// UID
							}
						}
						// The two blank entries are appended only on a code-0 response, so after a
						// failed request neither the add cell nor the delete cell appears.
						UserInfo reductiona = new UserInfo();
						list.add(reductiona);
						UserInfo additiona = new UserInfo();
						list.add(additiona);
					} else {
						loadDialog.dismiss();
						Toast.makeText(UnSeehefriendsActivity.this.getApplicationContext(), R.string.change_faile,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					Toast.makeText(UnSeehefriendsActivity.this.getApplicationContext(), R.string.change_faile,
							Toast.LENGTH_SHORT).show();
				}
				// The list built here is handed to the main thread, so the shared grid list is
				// changed only on the handler's thread.
				msg_mHandler.post(new Runnable() {
					public void run() {
						GroupMulticast_list.addAll(list);
						msg_mHandler.sendEmptyMessage(RECEIVER_MSG);
					}
				});
				Looper.loop();
			}
		}.start();
	}
	
	public void deletUnSeehefriends(final int event, final List<String> list,
			final int type, final Context context) {
		
		new Thread() {
			@SuppressWarnings("static-access")
			public void run() {
				Looper.prepare();
				// Runs the blocking request on this worker; its boolean result only picks which
				// toast is shown.
				Boolean success = SettingHttpUtils.setSettingUsers(event, list, type, context);
				if (success) {
					Toast.makeText(UnSeehefriendsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UnSeehefriendsActivity.this.getApplicationContext(), R.string.change_faile,
							Toast.LENGTH_SHORT).show();
				}
				Looper.loop();

			}
		}.start();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds up at halves: density 1.5 and 3 dp give 4.5 + 0.5 =
		// 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With 3 users the size is 5: position 4 turns on delete mode, 3 opens adding, and 0
			// to 2 are users.
			if (GroupMulticast_list.size() - 1 == position) {
				gAdapter.itemlongclick(true);
			} else if (GroupMulticast_list.size() - 2 == position) {
//				添加好友
				AddFriendActivity.frist = true; // 判断是一级页面
				Intent intent = new Intent(UnSeehefriendsActivity.this,
						AddFriendActivity.class);
				// The uid bundle is attached only when at least one user is already listed.
				if (list_uid.size() > 0) {
					Bundle uidbundle = new Bundle();
					uidbundle.putStringArrayList("list_uid", list_uid);
					intent.putExtras(uidbundle);
				}
				startActivity(intent);
				finish();

			} else if (gAdapter.getitemlongclick() == true) { // 点击删除被查看的朋友
				String uid = String.valueOf((GroupMulticast_list.get(position)).getId());
				List<String> list = new ArrayList<String>();
				list.add(uid);
				deletUnSeehefriends(206, list,2,
						UnSeehefriendsActivity.this);
				// Both lists lose the same index to stay aligned; the local removal happens
				// whatever the server returns.
				GroupMulticast_list.remove(position);
				list_uid.remove(position);

				gAdapter.notifyDataSetChanged();
			} else { //进入朋友圈
				Long uid = GroupMulticast_list.get(position).getId();//获取uid
				Intent intent = new Intent(UnSeehefriendsActivity.this,
						MyShareActivity.class);
				Bundle uidbundle = new Bundle();
				uidbundle.putLong("uid", uid);
				intent.putExtras(uidbundle);
				startActivity(intent);
			}
		}

	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			boolean  flag=false;
			// Long-pressing a real user turns on delete mode and returns true, so the press is
			// consumed; the two blank cells return false.
			if(GroupMulticast_list.size() - 1 != position && GroupMulticast_list.size() - 2 != position){
				gAdapter.itemlongclick(true);
				flag=true;
			}
			return flag;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unshowfriendsgroup);
		findViewById(R.id.backBtn).setOnClickListener(this);
		
		btn_right = (Button) findViewById(R.id.right_btn);
		btn_right.setText("完成");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("不看他(她)的朋友圈");
		
		gv_pro_icon = (GridView) findViewById(R.id.gv_pro_icon);
		 Init_GridView();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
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
	public void executeTaskResult(BaseTask task, Object result) {
		
	}
}
