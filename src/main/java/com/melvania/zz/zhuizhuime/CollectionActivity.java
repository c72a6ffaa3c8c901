/*
 * Lists the user's collection items and lets one be picked to send. initCollectionInfoList fetches
 * the items on a worker thread and posts them to the handler, which appends them to
 * collection_List, the list the adapter displays. Tapping a row opens a confirmation dialog.
 * Confirming stores that item in the static message field and finishes, so another screen can read
 * the choice from CollectionActivity.message.
 */
package com.melvania.zz.zhuizhuime;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.ChatCollectionAdapter;
import com.melvania.zz.bean.MyCollectioneMessage;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.widget.DeleteDialog;

import java.util.LinkedList;

public class CollectionActivity extends BaseActivity {
	private ListView mListView;
	private TextView titleNext;
	/**
	 * Static, so the last confirmed item outlives this activity instance and stays set until the
	 * next confirmation overwrites it.
	 */
	public static MyCollectioneMessage message;
	private LinkedList<MyCollectioneMessage> collection_List = new LinkedList<MyCollectioneMessage>();
	private ChatCollectionAdapter adapter;
	private AlertDialog.Builder confirmDeletionDialog;
	public static final int RECEIVER_MSG = 2;
	private Handler msg_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_MSG:
				// msg.obj is the list built by the worker thread; its items are appended to the
				// adapter's own list before refreshing.
				collection_List.addAll((LinkedList<MyCollectioneMessage>) msg.obj);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

		
	
	/**
	 * The network call runs off the main thread, and its result travels to the handler as the
	 * message object.
	 */
	public void initCollectionInfoList() {
		new Thread() {
			public void run() {
				Looper.prepare();// 加在消息循环队列的一个方法
				LinkedList<MyCollectioneMessage> list = MeDateHttpUtils.getCollectionInfoList();
				msg_mHandler.obtainMessage(RECEIVER_MSG, list).sendToTarget();
				Looper.myLooper().quit();
			}
		}.start();
	}
	
	
	/**
	 * Does nothing until initView has created the adapter.
	 */
	public void refresh_view() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// right_btn is deliberately ignored, while any other unknown id finishes the screen like
		// back.
		case R.id.right_btn:
			break;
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
		setContentView(R.layout.activity_send_collection);
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("我的收藏");
		
		// Started before the adapter exists, but the result is handled on the main thread after
		// initView returns, by which time adapter is set.
		initCollectionInfoList();
		
		mListView = (ListView) findViewById(R.id.my_collection_listview);
		adapter = new ChatCollectionAdapter(CollectionActivity.this, collection_List);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, final int position, long id) {
				final DeleteDialog dialog=new DeleteDialog(CollectionActivity.this);
				dialog.setTitle("将该条收藏发送到当前聊天界面?");
				final int pos = position;
				dialog.setMyListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Set before finish() so the selection is already visible when the
						// previous screen resumes.
						message = collection_List.get(pos);
						finish();
					}
				});
				dialog.show();
				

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
