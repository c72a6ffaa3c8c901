/*
 * Shows a grid of the users this account hides its friends-circle posts from, and lets the user
 * open, add to or remove from that list. onCreate sets up the title bar and calls Init_GridView,
 * which checks the network, starts a background fetch that fills GroupMulticast_list, and binds
 * the adapter. Two placeholder entries follow the fetched users: the second-to-last opens the add
 * screen, and the last switches the adapter into delete mode. In delete mode, tapping a user
 * removes it locally and sends the removal from a worker thread; the right button leaves delete
 * mode.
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

/***
 * 不让谁看我的朋友圈
 */
public class UnShowFriendsGroupActivity extends BaseActivity {
	/**
	 * Holds a delete-mode flag, set through itemlongclick and read through getitemlongclick.
	 */
	private FriendMulticastAdapter gAdapter;
	private GridView gv_pro_icon;
	/**
	 * Fetched users followed by two placeholder UserInfo entries; the grid's last two positions
	 * map to these. initUnShowFriendsGroupList replaces this list with a new LinkedList.
	 */
	private List<UserInfo> GroupMulticast_list = new ArrayList<UserInfo>();
	private Button btn_right;
	private TextView titleNext;
	/**
	 * String IDs of the fetched users, in the same order as the user entries of
	 * GroupMulticast_list, so one index removes the same user from both.
	 */
	private ArrayList<String> list_uid = new ArrayList<String>();
	public static final int RECEIVER_MSG = 2;

	/**
	 * Built as a field, so it is bound to the main thread's looper; RECEIVER_MSG refreshes the
	 * grid once the fetched list is in place.
	 */
	private Handler msg_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_MSG:

				gAdapter.notifyDataSetChanged();

				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化GridView
	 */
	private void Init_GridView() {

		// With no network the grid is hidden and nothing is loaded, so gAdapter stays null.
		if (!HttpConnection.checkNet(UnShowFriendsGroupActivity.this)) {
			Toast.makeText(UnShowFriendsGroupActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			gv_pro_icon.setVisibility(View.GONE);
		} else {
			gv_pro_icon.setVisibility(View.VISIBLE);

			// The fetch runs asynchronously, so the adapter below receives the list just
			// installed, which stays empty until the posted Runnable fills it.
			initUnShowFriendsGroupList();

			// 声明适配器
			gAdapter = new FriendMulticastAdapter(UnShowFriendsGroupActivity.this, GroupMulticast_list);

			gv_pro_icon.setAdapter(gAdapter);// 为GridView组件加载适配器
			gv_pro_icon.setOnItemClickListener(new ItemClickListener());
			gv_pro_icon.setOnItemLongClickListener(new ItemLongClickListener());

		}

	}

	/**
	 * 加载不让看我朋友圈的好友列表
	 */
	public void initUnShowFriendsGroupList() {
		final LoadingDialog loadDialog = new LoadingDialog(UnShowFriendsGroupActivity.this, "正在查找...", false);
		loadDialog.show();
		// This must happen before Init_GridView builds the adapter, so the adapter and the later
		// addAll share this same list.
		GroupMulticast_list = new LinkedList<UserInfo>();

		Thread t = new Thread() {
			public void run() {
				// Preparing a looper lets this worker thread show Toasts.
				Looper.prepare();
				List<UserInfo> list = new LinkedList<UserInfo>();
				try {
					String url = Constants.BASE_API1 + "/userSetting/getSettingUsers.do";
					JSONObject obj = new JSONObject();
					obj.put("event", 205);
					obj.put("token", UserInfo.token);

					String responseData = BaseHttpUtils.httpParse(url, obj);
					JSONObject json = new JSONObject(responseData);
					// Only code 0 counts as success; any other or missing code shows the error
					// toast and leaves list empty.
					if (!json.isNull("code") && json.getInt("code") == 0) {
						loadDialog.dismiss();
						JSONObject result = json.getJSONObject("results");
						JSONArray resultlist = result.getJSONArray("list");

						if (resultlist != null) {
							for (int i = 0; i < resultlist.length(); i++) {
								JSONObject user = resultlist.getJSONObject(i);
								Gson gson = new Gson();
								// Each JSON entry is mapped to UserInfo by Gson, and its id is
								// recorded in list_uid at the matching index.
								UserInfo friendUser = gson.fromJson(user.toString(), UserInfo.class);
								list.add(friendUser);
								list_uid.add(String.valueOf(friendUser.getId()));

							}
						}
					} else {
						loadDialog.dismiss();
						Toast.makeText(UnShowFriendsGroupActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					Toast.makeText(UnShowFriendsGroupActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}

				// The list is changed on the main thread, even after a failure. For example, 3
				// users give size 5: positions 0–2 are users, 3 is add and 4 is delete.
				msg_mHandler.post(new Runnable() {
					public void run() {
						GroupMulticast_list.addAll(list);
						UserInfo addPlaceholder = new UserInfo();
						GroupMulticast_list.add(addPlaceholder);
						UserInfo removePlaceholder = new UserInfo();
						GroupMulticast_list.add(removePlaceholder);

						msg_mHandler.sendEmptyMessage(RECEIVER_MSG);
					}
				});

				Looper.loop();

			}
		};

		t.start();

	}

	/**
	 * Passes event, the uid strings and type straight to SettingHttpUtils.setSettingUsers and
	 * toasts the result. The caller has already removed the entry locally, so a failure does not
	 * restore it.
	 */
	public void deleteUnShowFriendsGroup(final int event, final List<String> list, final int type, final Context context) {
		Thread t = new Thread() {
			public void run() {
				Looper.prepare();
				Boolean success = SettingHttpUtils.setSettingUsers(event, list, type, context);

				if (success) {
					Toast.makeText(UnShowFriendsGroupActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(UnShowFriendsGroupActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}

				Looper.loop();
			}
		};

		t.start();
	}

	// GridView设置点击监听事件
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {

			// Last position: switch the adapter into delete mode.
			if (GroupMulticast_list.size() - 1 == arg2) {
				gAdapter.itemlongclick(true);
			} else if (GroupMulticast_list.size() - 2 == arg2) {
				// Second-to-last position: open AddFriendActivity with the current IDs, when there
				// are any, and close this screen.
				AddFriendActivity.frist = false;
				Intent intent = new Intent(UnShowFriendsGroupActivity.this, AddFriendActivity.class);

				if (list_uid.size() > 0) {
					Bundle uidbundle = new Bundle();
					uidbundle.putStringArrayList("list_uid", list_uid);
					intent.putExtras(uidbundle);
				}
				startActivity(intent);
				UnShowFriendsGroupActivity.this.finish();

			} else {

				// In delete mode, removing at arg2 from both lists relies on their indexes
				// matching; the request uses the same event number 205 as the fetch.
				if (gAdapter.getitemlongclick()) {
					String uid = String.valueOf(GroupMulticast_list.get(arg2).getId());
					List<String> list = new ArrayList<String>();
					list.add(uid);
					GroupMulticast_list.remove(arg2);
					list_uid.remove(arg2);
					deleteUnShowFriendsGroup(205, list, 2, UnShowFriendsGroupActivity.this);
					gAdapter.notifyDataSetChanged();

				} else {
					// Outside delete mode, a tap opens MyShareActivity for that user's id.
					Long uid = GroupMulticast_list.get(arg2).getId();
					Intent intent = new Intent(UnShowFriendsGroupActivity.this, MyShareActivity.class);
					Bundle uidbundle = new Bundle();
					uidbundle.putLong("uid", uid);
					intent.putExtras(uidbundle);
					startActivity(intent);
				}
			}
		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			boolean canDel = false;
			// A long press on a user enters delete mode and consumes the event; on either
			// placeholder the event is left unconsumed.
			if (!(GroupMulticast_list.size() - 1 == arg2) && !(GroupMulticast_list.size() - 2 == arg2)) {// 末尾两项不可删除
				canDel = true;
				gAdapter.itemlongclick(true);

			}

			return canDel;
		}
	}

	/**
	 * dp2px(将dp单位转换为px单位，因为像素点有些设备与dp的相对大小不确定)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, density 1.5 and
		// 15dp give 22.5 + 0.5 = 23.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (scale * dpValue + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			if (!HttpConnection.checkNet(UnShowFriendsGroupActivity.this)) {
				Toast.makeText(UnShowFriendsGroupActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				// Leaves delete mode, but only while the network is available.
				gAdapter.itemlongclick(false);
			}

			break;
		case R.id.backBtn:
			finish();
			break;
		// Any other registered view also closes the screen.
		default:
			finish();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unshowfriendsgroup);
		findViewById(R.id.backBtn).setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.right_btn);
		btn_right.setText("完成");
		// 0 is View.VISIBLE.
		btn_right.setVisibility(0);
		btn_right.setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("不让他 (她)看我的朋友圈");

		gv_pro_icon = (GridView) findViewById(R.id.gv_pro_icon);// 获得GridView
		// Must run after gv_pro_icon is assigned, since Init_GridView uses it straight away.
		Init_GridView();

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
