/*
 * Lets the user pick friends from the local database and submits them to the server for one of two
 * feed-visibility lists. The static frist flag, set by whoever opens this screen, decides both the
 * server event code and which list activity is reopened afterwards. initView hides friends whose
 * ids arrive in the "list_uid" extra. The "done" click sends the checked ids on a worker thread.
 * Success and both kinds of back navigation go through backToList.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.GroupChatAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友加入"不看他(她)的朋友圈"或"不让他(她)看我的朋友圈", 完成或返回后回到原来的列表页
 */
public class AddFriendActivity extends BaseActivity {

	/** 判断是一级页面: true 来自不看他(她)的朋友圈(206), false 来自不让他(她)看我的朋友圈(205) */
	public static boolean frist;

	private ImageView backBtn;
	private TextView tview_title;
	private Button right_btn;
	private ListView lview_fried;
	private GroupChatAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:// 完成
			// adapter stays null when no selectable friends were found, so this guard also covers
			// the empty-list case.
			if (adapter == null || adapter.getListIds().size() == 0) {
				Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show();
				break;
			}
			// A copy of the checked ids is handed to the worker thread, so later taps in the list
			// do not change the submitted set.
			addSettingUsers(new ArrayList<String>(adapter.getListIds()));
			break;
		case R.id.backBtn:
			backToList();
			break;
		default:
			break;
		}
	}

	/**
	 * Hardware back is routed through backToList, so the list page is reopened instead of simply
	 * popping this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToList();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_item_addfriend);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("选择好友");
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("完成");
		right_btn.setVisibility(View.VISIBLE);
		lview_fried = (ListView) findViewById(R.id.lview_fried);
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

		// 已在列表中的好友不再显示
		List<String> list_uid = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			list_uid = bundle.getStringArrayList("list_uid");
		}
		List<UserInfo> friends = new ArrayList<UserInfo>();
		// The result may be null, which is handled by leaving friends empty.
		List<UserInfo> all = UserInfoDBManager.getInstance(this, false).getUserInfoList("0", 1);
		if (all != null) {
			for (UserInfo user : all) {
				// Ids are compared as strings. For example, a user with id 42 is skipped when
				// list_uid contains "42", and no one is skipped when the extra is missing.
				if (list_uid == null || !list_uid.contains(String.valueOf(user.getId()))) {
					friends.add(user);
				}
			}
		}
		if (friends.size() > 0) {
			adapter = new GroupChatAdapter(this, friends);
			lview_fried.setAdapter(adapter);
		} else {
			Toast.makeText(this, "没有可选择的好友", Toast.LENGTH_SHORT).show();
		}
	}

	/** 提交选中的好友, 成功后回到列表页 */
	private void addSettingUsers(final List<String> ids) {
		// frist is read when the user submits, giving 206 for the "don't see their feed" list and
		// 205 for the "don't let them see mine" list.
		final int event = frist ? 206 : 205;
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare lets this worker thread create Toasts. Looper.loop at the end
				// then runs the thread's message queue so those toasts are shown.
				Looper.prepare();
				boolean success = SettingHttpUtils.setSettingUsers(event, ids, 1, AddFriendActivity.this);
				if (success) {
					Toast.makeText(AddFriendActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					// Starting and finishing activities is posted to the UI thread rather than
					// done from the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							backToList();
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}
		}.start();
	}

	/** 打开的列表页已关闭, 重新打开它 */
	private void backToList() {
		// A fresh instance of the originating list is started before this screen finishes, so the
		// list reloads and shows the newly added friends.
		if (frist) {
			startActivity(new Intent(this, UnSeehefriendsActivity.class));
		} else {
			startActivity(new Intent(this, UnShowFriendsGroupActivity.class));
		}
		finish();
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
