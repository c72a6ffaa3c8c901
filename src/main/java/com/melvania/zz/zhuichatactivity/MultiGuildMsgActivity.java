/*
 * Shows the message history of one guild, whose UnionDetail arrives in the "guild_detail" extra.
 * Messages come from the local MatterMsgDBManager in pages of 10. When a page is short, more are
 * fetched through LoginHttp and inserted into the database. Worker threads never touch the shared
 * list directly: they send messages to the handler, which adds rows and refreshes the adapter on
 * the main thread. Pull-to-refresh prepends rows (direction 1), and load-more appends them
 * (direction 0).
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.ListUnionsMsgAdapter;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.net.LoginHttp;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.view.XListView;
import com.melvania.zz.zhuizhuiview.db.MatterMsgDBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MultiGuildMsgActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Handler message codes. For REFRESH_DATA_FINISH and UP_REFRESH_DATA_FINISH, arg1 carries the
	 * direction and obj the rows to add.
	 */
	private static final int REFRESH_DATA_FINISH = 55;
	private static final int UP_REFRESH_DATA_FINISH = 66;
	private static final int UpDate_Adapter = 1000;
	private static final int No_Adapter = 2000;
	private static final int Yes_Adapter = 3000;
	private ImageView backBtn;
	private XListView mListView;
	private ImageView right_btn;
	/**
	 * Backing list handed to the adapter. It is changed only on the main thread, either in handler
	 * cases or in getStationMsgInfo(long, int), which runs from runnables posted to the handler.
	 */
	private List<MatterMsg> list = new ArrayList<MatterMsg>();
	private ListUnionsMsgAdapter adapter;
	private UnionDetail detail;
	private Integer uid;
	private TextView titleNext;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Static, so it is shared by every instance of this activity. onRefresh sets it to 10, and it
	 * is read only in the UP_REFRESH_DATA_FINISH case.
	 */
	private static int currentIndex = 0;

	/**
	 * Both getters need detail, which is set only when the launching intent carried extras.
	 */
	public String getCode(){
		return detail.getCode();
	}

	public String getHeadUrl(){
		return detail.getIcon();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multimsguild);
		mListView = (XListView)findViewById(R.id.xListView);
		backBtn = (ImageView)findViewById(R.id.backBtn);
		titleNext = (TextView)findViewById(R.id.tview_title);
		right_btn = (ImageView)findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		// detail and uid stay null without extras, yet the status-update thread below reads
		// detail.getId() unchecked, so callers must always pass "guild_detail".
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			detail = (UnionDetail)bundle.getSerializable("guild_detail");
			uid = detail.getId();
			titleNext.setText(detail.getName());
		}
		
		adapter = new ListUnionsMsgAdapter(this, mMediaPlayer, list, uid);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		// Clears the shared manager and then registers this adapter with it. UpDate_Adapter
		// messages later call Notify() on this same manager.
		MatterMsgDBManager.getIns().clear();
		MatterMsgDBManager.getIns().addWacther(adapter);
		getStationMsgInfo();
		// Updates the stored status of this guild's messages off the main thread, concurrently
		// with the initial load started just above.
		new Thread(){
			public void run(){
				MatterMsgDBManager.getIns().updateMatterMsgStatus(
						MultiGuildMsgActivity.this, detail.getId());
			}
		}.start();
	}

	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.right_btn:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("code", detail.getCode());
			intent.setClass(this,MultiGuildItemActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}
	/**
	 * Reads up to 10 rows from the database starting at id begin. A nonzero direction prepends
	 * them and zero appends them. If fewer than 10 come back, the same range is requested from the
	 * server. For example, 7 local rows are shown at once and the server is then asked for 10 from
	 * begin. A full page instead sends an empty REFRESH_DATA_FINISH, whose only effect is that
	 * onLoad stops the list's indicators.
	 */
	public void getStationMsgInfo(long begin, int directon){
		List<MatterMsg> list = MatterMsgDBManager.getIns().getMatterMsg(this,uid, directon, begin, 10);
		if(directon != 0){
			this.list.addAll(0, list);
		}else{
			this.list.addAll(list);
		}
		adapter.notifyDataSetChanged();
		if(list.size() < 10){
			getStationMsgFromServer(begin, directon);
		}else {
			Message msg = handler.obtainMessage(REFRESH_DATA_FINISH);
			msg.arg1 = directon;
			msg.obj = new ArrayList<MatterMsg>();
			handler.sendMessage(msg);
		}
	}
	/**
	 * Initial load on a worker thread. The rows read here are not added to this.list through
	 * update(): the UpDate_Adapter case only calls Notify() on the manager.
	 */
	public void getStationMsgInfo(){
			new Thread(){
				@Override
				public void run() {
					List<MatterMsg> list = MatterMsgDBManager.getIns().getMatterMsg(MultiGuildMsgActivity.this,uid, 0, 10);
					// Load-more is enabled only when the database already holds rows for this
					// guild.
					if(!list.isEmpty()){
						update(0,UpDate_Adapter,list);
						handler.sendEmptyMessage(Yes_Adapter);
					}else {
						handler.sendEmptyMessage(No_Adapter);
					}
					try {
						// With 1–9 local rows, asks the server for 10 after the last row's id; for
						// example, with 4 rows whose last id is 120, it asks from 120. With no
						// rows, it calls the overload that takes only the guild id. A full page of
						// 10 skips the server.
						if(list.size() < 10 && list.size()>0){
							long lessIndex = list.get(list.size()-1)
									.getId();
							list = LoginHttp.getIns(getApplicationContext())
									.getStationMsgInfo(MultiGuildMsgActivity.this,uid,lessIndex, 0, 10);
							MatterMsgDBManager.getIns().insertMatterMsgList(
									MultiGuildMsgActivity.this, list);
							handler.sendEmptyMessage(UpDate_Adapter);
							handler.sendEmptyMessage(Yes_Adapter);
						}else if(list.isEmpty()){
							list = LoginHttp.getIns(getApplicationContext()).getStationMsgInfo(MultiGuildMsgActivity.this,uid);
							
							MatterMsgDBManager.getIns().insertMatterMsgList(MultiGuildMsgActivity.this, list);
							handler.sendEmptyMessage(UpDate_Adapter);
							handler.sendEmptyMessage(No_Adapter);
						}
					} catch (ZhuiZhuiException e) {
						e.printStackTrace();
					}
					
				}
			}.start();
		
			list.addAll(list);
			adapter.notifyDataSetChanged();
	}
	/**
	 * Fetches a page on a worker thread, stores it in the database, then hands the same rows and
	 * direction to the handler so the main thread adds them.
	 */
	public void getStationMsgFromServer(final long begin, final int directon){
		new Thread(){
			public void run(){
				try {
					List<MatterMsg> list2 = LoginHttp.getIns(getApplicationContext())
							.getStationMsgInfo(MultiGuildMsgActivity.this,uid,begin, directon, 10);
					MatterMsgDBManager.getIns().insertMatterMsgList(
							MultiGuildMsgActivity.this, list2);
					Message msg = handler.obtainMessage(REFRESH_DATA_FINISH);
					msg.arg1 = directon;
					msg.obj = list2;
					handler.sendMessage(msg);
				} catch(ZhuiZhuiException e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case REFRESH_DATA_FINISH:
				List<MatterMsg> list = (List<MatterMsg>)msg.obj;
				// Refresh (arg1 nonzero) puts rows at the top and load-more at the bottom; both
				// stop the indicators.
				if(msg.arg1 != 0){
					MultiGuildMsgActivity.this.list.addAll(0, list);
					onLoad();
				}else {
					MultiGuildMsgActivity.this.list.addAll(list);
					onLoad();
				}
				adapter.notifyDataSetChanged();
				break;
			case UP_REFRESH_DATA_FINISH:
				List<MatterMsg> list_info = (List<MatterMsg>)msg.obj;
				if(currentIndex == 10){
					MultiGuildMsgActivity.this.list.clear();
					MultiGuildMsgActivity.this.list.addAll(list_info);
					adapter.notifyDataSetChanged();
					onLoad();
				}else{
					MultiGuildMsgActivity.this.list.clear();
					MultiGuildMsgActivity.this.list.addAll(list_info);
					adapter.notifyDataSetChanged();
					onLoad();
				}
				break;
			case UpDate_Adapter:
				MatterMsgDBManager.getIns().Notify();
				break;
			case No_Adapter:
				mListView.setPullLoadEnable(false);
				break;
			case Yes_Adapter:
				mListView.setPullLoadEnable(true);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Stops both indicators and stamps the header with the current time, such as "14:05:09".
	 */
	private void onLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void onRefresh(){
		// Waits 2 seconds, then loads relative to the first row's id with direction 1. With an
		// empty list nothing is fetched, but onLoad still stops the refresh indicator.
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
					currentIndex = 10;
					handler.post(new Runnable(){
						@Override
						public void run(){
							if(list.size() > 0){
								long id = list.get(0).getId();
								getStationMsgInfo(id,1);
							}
						}
					});
					onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore(){
		// Waits 2 seconds, then appends rows after the last row's id; with an empty list it does
		// nothing.
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				if(list.size() > 0){
					long id = list.get(list.size()-1).getId();
					getStationMsgInfo(id,0);
				}
			}
		}, 2000);
	}

	/**
	 * The player is shared with the adapter, so it is stopped if playing and then released only
	 * here.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mMediaPlayer != null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.pause();
		}
	}

	/**
	 * Only sends a handler message, so worker threads can call it to reach the main thread.
	 */
	public void update(int directon, int what, List<MatterMsg> list){
		Message msg = handler.obtainMessage(what);
		msg.arg1 = directon;
		msg.obj = list;
		handler.sendMessage(msg);
	}

	@Override
	protected void initView(Bundle savedInstanceState){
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
	public void executeTaskResult(BaseTask task, Object rs){
	}
}
