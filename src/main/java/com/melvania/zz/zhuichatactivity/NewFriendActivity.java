/*
 * Lists incoming friend applications by merging a fresh server fetch with those stored locally.
 * getData runs on a worker thread and queues three messages in order: 58 shows the loading dialog,
 * REFRESH_DATA_FINISH carries the fetched list, and 59 dismisses the dialog. On the main thread,
 * non-empty results are written to UserApplyDBManager, and the full stored list is then read back
 * and added to userList, which backs the adapter. The adapter is given the handler, whose other
 * cases show or dismiss a message dialog (1, 2) and refresh the list (1002).
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.UserApplyAdapter;
import com.melvania.zz.bean.UserApply;
import com.melvania.zz.dialog.HttpDialog;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.zhuizhuiview.db.UserApplyDBManager;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity{
	
	public UserApplyAdapter applyAdapter;
	public static final int START_DIALOG = 1;
	public static final int DIMSS_DIALOG = 2;
	
	private HttpDialog dialog;
	private HttpDialog dialog1;
	
	private ListView lview_fried;
	private ImageView backBtn;
	private ImageView right_btn;
	
	/**
	 * Shared with the adapter by reference, so it is only changed in place and followed by
	 * notifyDataSetChanged.
	 */
	public List<UserApply> userList = new ArrayList<UserApply>();
	
	private static final int REFRESH_DATA_FINISH = 55;	// 刷新数据

	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:
			startActivity(new Intent(NewFriendActivity.this, AddNewFriendActivity.class));
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_friend);
		
		lview_fried = (ListView) findViewById(R.id.lview_fried);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		right_btn = (ImageView) findViewById(R.id.right_btn);
		
		applyAdapter = new UserApplyAdapter(this, userList);
		applyAdapter.setHandler(handler);
		lview_fried.setAdapter(applyAdapter);
		
		right_btn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		// Made once here; only messages 58 and 59 show and dismiss it.
		dialog1 = new HttpDialog(this, "正在获取数据...", true);
		
		// Stores 0 through saveFriendNum each time this screen is built.
		SharePreferenceUtil.saveFriendNum(this, 0);
		
		getData();
	}
	
	
	// 后台获取好友申请列表，交给handler写入本地并刷新
	public void getData() {
		new Thread() {
			public void run() {
				
				// All three messages come from one thread to one handler, so the main thread
				// handles them in order: show, fill, dismiss.
				handler.sendEmptyMessage(58);
				
				List<UserApply> list = FoundCircleHttpUtils.getFriendApplyList();

				handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH, list));
				
				handler.sendEmptyMessage(59);
				
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_DIALOG:
				String str = (String) msg.obj;
				// Each START_DIALOG builds a new dialog and replaces the reference, so
				// DIMSS_DIALOG dismisses only the latest one.
				dialog = new HttpDialog(NewFriendActivity.this, str, true);
				dialog.show();
				break;
			case DIMSS_DIALOG:
				if (dialog !=null) {
					dialog.dismiss();
				}
				break;
			case 1002:
				if(applyAdapter != null)
					applyAdapter.notifyDataSetChanged();
				break;
			case 59:
				if (dialog1 != null)
					dialog1.dismiss();
				break;
			case 58:
				if (dialog1 != null)
					dialog1.show();
				break;
			case REFRESH_DATA_FINISH:
				List<UserApply> _userList = (List<UserApply>) msg.obj;
				// A null or empty fetch skips the insert, but the stored applications are still
				// read back and shown.
				if (_userList != null && _userList.size() > 0) {
					UserApplyDBManager.getInstance(NewFriendActivity.this, false).inserIntoUserApply(_userList);
				}
				
				List<UserApply> all_userList = UserApplyDBManager.getInstance(NewFriendActivity.this, false).getUserApplyList();
				// Walking backwards adds the stored rows in reverse, so a database list [a, b, c]
				// appears as c, b, a.
				for (int i = all_userList.size() - 1; i >= 0; i--) {
					userList.add(all_userList.get(i));
				}
				
				// Also closes any message dialog opened through START_DIALOG, not just the loading
				// one.
				if (dialog !=null) {
					dialog.dismiss();
				}
				if (applyAdapter != null) {
					applyAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	
	protected void onResume() {
		super.onResume();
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
	public void executeTaskResult(BaseTask task, Object resp) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
