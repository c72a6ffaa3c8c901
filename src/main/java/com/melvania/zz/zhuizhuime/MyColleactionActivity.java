/*
 * Shows the user's saved collection items in a list with two modes: normal browsing, and
 * multi-select editing for deletion. initView starts a background fetch whose results go through
 * msg_mHandler, which appends them to collection_List on the main thread and refreshes the
 * normal-mode adapter. Each mode switch calls setContentView again and rebuilds the title bar,
 * list and adapter over the same collection_List, and displayMode records which mode onResume
 * should restore. In edit mode, EditModeAdapter tracks checked rows in a boolean array. Delete
 * turns those rows into numeric ids, removes them from the list and sends a background delete, and
 * its success message switches back to normal mode.
 */
package com.melvania.zz.zhuizhuime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MyCollectionAdapter;
import com.melvania.zz.bean.MyCollectioneMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.widget.ParseBiaoQingTextView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyColleactionActivity extends BaseActivity {
	private Activity mActivity;

	private ListView normalModeList;
	private ListView editModeList;
	private RelativeLayout nickname_ll;
	private TextView toNormalModeButton;
	private TextView toEditModeButton;
	private TextView deleteButton;

	private MyCollectionAdapter normalModeAdapter;
	private EditModeAdapter editModeAdapter;
	/**
	 * These are distinct codes that are only compared against displayMode; displayMode starts in
	 * normal mode, so the first onResume builds the browsing view.
	 */
	private static final int NORMAL_MODE = 1025;
	private static final int EDIT_MODE = 1026;
	private int displayMode = NORMAL_MODE;

	/**
	 * One player is shared with MyCollectionAdapter for voice items; it is paused in onPause and
	 * when entering edit mode, and stopped and released in onDestroy only if it is playing at that
	 * moment.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * These are message codes for msg_mHandler: RECEIVER_MSG refreshes the normal list after a
	 * load and RECEIVER_MSG1 refreshes the edit list, while 606 (load failure) and 1000 (delete
	 * success) are used inline.
	 */
	public static final int RECEIVER_MSG = 2;
	public static final int RECEIVER_MSG1 = 3;

	/**
	 * Holds the selected-row count shown in the edit-mode title; it is reset to 0 whenever edit
	 * mode is rebuilt and recomputed from itemStatus on every checkbox change.
	 */
	private int num = 0;
	private TextView titleNext;

	// 收藏列表
	private LinkedList<MyCollectioneMessage> collection_List = new LinkedList<MyCollectioneMessage>();

	/**
	 * Loads the collection on a worker thread, sending the token as a JSON string appended to the
	 * query. A response code of 0 counts as success, and each element of result becomes one
	 * MyCollectioneMessage; any other code, a missing code, or any exception dismisses the dialog
	 * and sends 606.
	 */
	public void initCollectionInfoList() {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在查找...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				// Gives the worker thread its own Looper so Looper-bound calls made on it can run;
				// Looper.loop at the end then runs this thread's queue.
				Looper.prepare();
				LinkedList<MyCollectioneMessage> list = new LinkedList<MyCollectioneMessage>();
				try {
					JSONObject obj = new JSONObject();
					obj.put("token", UserInfo.token);
					String params = String.valueOf(obj);
					String urlPath = Constants.BASE_API1
							+ "/user/getUserCollection.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, mActivity);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					if (!jsonObject.isNull("code")
							&& jsonObject.getInt("code") == 0) {
						loadDialog.dismiss();
						JSONArray result = jsonObject.optJSONArray("result");
						// An absent or null result still counts as success and posts an empty
						// batch, which leads RECEIVER_MSG to hide the edit button.
						if (!jsonObject.isNull("result") && result != null) {
							for (int i = 0; i < result.length(); i++) {
							    MyCollectioneMessage newDetails = new MyCollectioneMessage(
										result.getJSONObject(i));
                                list.add(newDetails);
							}
						}
						// 为集合添加数据
						msg_mHandler.post(new Runnable() {
							public void run() {
								collection_List.addAll(list);
								msg_mHandler.sendEmptyMessage(RECEIVER_MSG);
							}
						});
					} else {
						loadDialog.dismiss();
						// 连接超时
						msg_mHandler.sendEmptyMessage(606);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					msg_mHandler.sendEmptyMessage(606);
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Sends the ids to the server on a worker thread through MeDateHttpUtils. Success posts 1000
	 * to msg_mHandler; failure shows a toast directly from this thread, which works because
	 * Looper.prepare has run on it.
	 */
	public void deleteCollectionInfoList(final long[] list,
			final Context context) {

		final LoadingDialog loadDialog = new LoadingDialog(this, "正在删除...",
				false);
		loadDialog.show();

		new Thread() {
			public void run() {
				Looper.prepare();
				boolean deleteshare = MeDateHttpUtils
						.deleteCollectionInfoList(list, context);
				if (deleteshare) {
					loadDialog.dismiss();
					msg_mHandler.sendEmptyMessage(1000);

				} else {
					loadDialog.dismiss();
					Toast.makeText(MyColleactionActivity.this,
							R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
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

	/**
	 * Created as a field during activity construction, so it is bound to the main thread's Looper
	 * and every case below runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler msg_mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_MSG:
				// 当收藏列表数据小于等于0时toEditModeButton不显示
				if (collection_List.size() <= 0) {
					toEditModeButton.setVisibility(View.GONE);
				} else {
					toEditModeButton.setVisibility(View.VISIBLE);
				}
				normalModeAdapter.notifyDataSetChanged();
				break;
			case RECEIVER_MSG1:
				editModeAdapter.notifyDataSetChanged();
				break;
			case 606:
				Toast.makeText(MyColleactionActivity.this, "网络链接超时",
						Toast.LENGTH_SHORT).show();
				break;
			// 1000 only follows a delete started from edit mode, so unless the mode changed
			// meanwhile this takes the else branch and rebinds a new normal adapter to the
			// already-trimmed collection_List.
			case 1000:
				if (displayMode == NORMAL_MODE) {
					toEditMode();
				} else {
					toNormalMode();
					Toast.makeText(mActivity, R.string.deleted,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mActivity = this;
		// With no network nothing is fetched, and collection_List stays empty.
		if (!HttpConnection.checkNet(mActivity)) {
			Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			initCollectionInfoList();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the whole screen on every resume, so edit-mode selections are cleared whenever
		// the activity returns to the foreground.
		initUI();
	}

	private void initUI() {
		if (displayMode == NORMAL_MODE) {
			toNormalMode();
		} else {
			toEditMode();
		}

	}

	private void toEditMode() {
		displayMode = EDIT_MODE;
		// Both modes inflate the same layout and reuse R.id.right: here it becomes the delete
		// button, and in normal mode it is the edit button.
		this.setContentView(R.layout.activity_collection);
		// 新建的适配器没有选中项
		num = 0;
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("已选择" + num + "条收藏");

		findViewById(R.id.backBtn).setVisibility(View.GONE);

		toNormalModeButton = (TextView) findViewById(R.id.toedit);
		// The setOnClickListener call below replaces this listener with SwitchModeButtonListener,
		// so tapping Cancel switches modes instead of reaching onClick.
		toNormalModeButton.setOnClickListener(this);
		toNormalModeButton.setVisibility(View.VISIBLE);
		toNormalModeButton.setText("取消");
		toNormalModeButton
				.setOnClickListener(new SwitchModeButtonListener());

		deleteButton = (TextView) findViewById(R.id.right);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setText("删除");
		deleteButton.setOnClickListener(new DeleteButtonListener());

		nickname_ll = (RelativeLayout) findViewById(R.id.nickname_ll);
		nickname_ll.setVisibility(View.GONE);
		editModeList = (ListView) findViewById(R.id.my_collection_listview);
		editModeList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);;
		editModeList.setDividerHeight(0);
		// A fresh adapter sizes its itemStatus from collection_List at construction, so all rows
		// start unchecked.
		editModeAdapter = new EditModeAdapter();
		editModeList.setAdapter(editModeAdapter);
		editModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A row click flips itemStatus and redraws; getView then sets the checkbox from
				// the new state, and the checkbox listener updates the title count.
				editModeAdapter.toggle(position);
			}

		});
	}

	private void toNormalMode() {
		displayMode = NORMAL_MODE;
		this.setContentView(R.layout.activity_collection);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("我的收藏");
		toEditModeButton = (TextView) findViewById(R.id.right);
		toEditModeButton.setText("编辑");
		toEditModeButton.setVisibility(View.VISIBLE);
		toEditModeButton.setOnClickListener(new SwitchModeButtonListener());
		normalModeList = (ListView) findViewById(R.id.my_collection_listview);
		nickname_ll = (RelativeLayout) findViewById(R.id.nickname_ll);
		nickname_ll.setVisibility(View.GONE);
		// The normal adapter holds the same collection_List object, so later addAll calls appear
		// after notifyDataSetChanged without building a new adapter.
		normalModeAdapter = new MyCollectionAdapter(mActivity, mMediaPlayer,
				collection_List);
		normalModeAdapter.notifyDataSetChanged();
		normalModeList.setAdapter(normalModeAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void onClick(View v) {
		// Any view routed here finishes the activity; in normal mode only the back button is
		// registered to it.
		switch (v.getId()) {
		//回退键
			case R.id.backBtn:
				finish();
				break;
			default:
				finish();
				break;
		}

	}

	/**
	 * Chooses the target mode from displayMode and pauses any playing voice clip when leaving the
	 * normal list.
	 */
	class SwitchModeButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (displayMode == NORMAL_MODE) {
				toEditMode();
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				}
			} else {
				toNormalMode();
			}
		}

	}


	class EditModeAdapter extends BaseAdapter {

		/**
		 * Holds the checked state per row, indexed by list position. getCount() runs during field
		 * initialization, so the length equals the list size when the adapter is built.
		 */
		boolean[] itemStatus = new boolean[getCount()];

		LayoutInflater inflater = null;

		@Override
		public int getCount() {
			return collection_List.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		public void toggle(int position) {
			if (itemStatus[position]) {
				itemStatus[position] = false;
			} else {
				itemStatus[position] = true;
			}
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Makes two passes over itemStatus: the first counts checked rows to size the result, and
		 * the second fills it in ascending order. For {false, true, false, true} the count is 2
		 * and the result is {1, 3}; an empty array yields an empty result rather than null.
		 */
		public int[] getSelectedItemIndexes() {

			int[] selectedItemIndexes = null;

			if (itemStatus != null && itemStatus.length != 0) {
				final int total = itemStatus.length;
				int selectedCount = 0;
				for (int i = 0; i < total; i++) {
					if (itemStatus[i]) {
						selectedCount++;
					}
				}

				selectedItemIndexes = new int[selectedCount];
				int j = 0;

				for (int i = 0; i < total; i++) {
					if (itemStatus[i]) {
						selectedItemIndexes[j++] = i;
					}
				}
			} else {
				selectedItemIndexes = new int[0];
			}

			return selectedItemIndexes;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderEdit Editholder;
			final MyCollectioneMessage msg = collection_List.get(position);
			if (convertView == null) {

				if (inflater == null) {
					inflater = (LayoutInflater) mActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				Editholder = new ViewHolderEdit();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.activity_collection_item_edit, null);
				Editholder.linkImage = (ImageView) convertView
						.findViewById(R.id.linkImage);
				Editholder.linkContent = (ParseBiaoQingTextView) convertView
						.findViewById(R.id.linkContent);
				Editholder.source = (TextView) convertView
						.findViewById(R.id.source);
				Editholder.collextion_text = (ParseBiaoQingTextView) convertView
						.findViewById(R.id.tv_text);
				Editholder.collextion_image = (ImageView) convertView
						.findViewById(R.id.tv_image);
				Editholder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				Editholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				Editholder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBoxEdit);
				Editholder.voice = (RelativeLayout) convertView
						.findViewById(R.id.voice);
				Editholder.iview_voiceimg = (ImageView) convertView
						.findViewById(R.id.iview_voiceimg);
				Editholder.tv_voicetime = (TextView) convertView
						.findViewById(R.id.tv_voicetime);
				convertView.setTag(Editholder);
			} else {
				Editholder = (ViewHolderEdit) convertView.getTag();
			}
			// 收藏消息中 收藏的类型
			String type = msg.getType();
			// The type selects the row layout: 1 is an image, 5 is voice, 0 is text, and any other
			// value is a link with image, title and source. Every branch sets the visibility of
			// all six variable views, because recycled rows keep whatever a previous type left
			// visible.
			if (type.equals("1")) {
				// 收藏图片
				Editholder.collextion_image.setVisibility(View.VISIBLE);
				Editholder.collextion_text.setVisibility(View.GONE);
				Editholder.source.setVisibility(View.GONE);
				Editholder.linkContent.setVisibility(View.GONE);
				Editholder.linkImage.setVisibility(View.GONE);
				Editholder.voice.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(msg.getTitle())) {
					// 放入 路径
					MyApplication.getIns().display(msg.getTitle(),
							Editholder.collextion_image,
							R.drawable.unknow_photo);
				}
			} else if (type.equals("5")) {
				Editholder.collextion_text.setVisibility(View.GONE);
				Editholder.collextion_image.setVisibility(View.GONE);
				Editholder.source.setVisibility(View.GONE);
				Editholder.linkContent.setVisibility(View.GONE);
				Editholder.linkImage.setVisibility(View.GONE);
				Editholder.voice.setVisibility(View.VISIBLE);
				Editholder.iview_voiceimg
						.setBackgroundResource(R.drawable.collection_voice_playing);
				String toalTime = new String(msg.getTitle());
				// 语音时长取自文件名中最后一个"_"与"."之间的部分
				int start = toalTime.lastIndexOf("_");
				int end = toalTime.lastIndexOf(".");
				// For a title such as rec_12.x, start is 3 and end is 6, so num is 12 and the row
				// shows 12 ".
				String num = toalTime.substring(start + 1, end);
				Editholder.tv_voicetime.setText(num + " \"");

			} else if (type.equals("0")) {
				Editholder.collextion_text.setVisibility(View.VISIBLE);
				if (msg.getTitle() != null) {
					Editholder.collextion_text.setText(msg.getTitle());
				} else {
					Editholder.collextion_text.setText("");
				}
				Editholder.collextion_image.setVisibility(View.GONE);
				Editholder.source.setVisibility(View.GONE);
				Editholder.linkContent.setVisibility(View.GONE);
				Editholder.linkImage.setVisibility(View.GONE);
				Editholder.voice.setVisibility(View.GONE);

			} else {
				Editholder.collextion_text.setVisibility(View.GONE);
				Editholder.collextion_image.setVisibility(View.GONE);
				Editholder.source.setVisibility(View.VISIBLE);
				Editholder.linkContent.setVisibility(View.VISIBLE);
				Editholder.linkImage.setVisibility(View.VISIBLE);
				Editholder.voice.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(msg.getUrlImg())) {
					MyApplication.getIns().display(msg.getUrlImg(), // 图片链接
							Editholder.linkImage, R.drawable.unknow_photo);
				} else {
					Editholder.linkImage.setVisibility(View.GONE);
				}
				if (msg.getTitle() != null) {
					Editholder.linkContent.setText(msg.getTitle());
				}

				Editholder.source.setText(msg.getSource());
			}
			// 用户名
			Editholder.tv_name.setText(msg.userName);
			// 收藏时间
			Editholder.tv_time
					.setText(DateUtil.getCollectionTime(msg.getUpdateDate()));
			// 先设置监听，再按itemStatus恢复勾选状态
			Editholder.checkBox
					.setOnCheckedChangeListener(new MyCheckBoxChangedListener(
							position));
			// setChecked fires the listener just attached, so it writes this row's own state back
			// to the same slot and refreshes the title. The listener left over from the recycled
			// row's earlier position is never called with this row's value.
			if (itemStatus[position]) {
				Editholder.checkBox.setChecked(true);
			} else {
				Editholder.checkBox.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Each instance is bound to the position it was created for in getView; every check change
		 * rewrites that slot and recounts all selections for the title.
		 */
		class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {

			int position;

			MyCheckBoxChangedListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					itemStatus[position] = true;

				} else {
					itemStatus[position] = false;

				}

				num = getSelectedItemIndexes().length;
				titleNext.setText("已选择" + num + "条收藏");
			}
		}

	}

	class DeleteButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Turns the selected positions into server ids before the dialog opens, so the ids
			// match the list as it was when Delete was tapped. Long.valueOf requires each id to be
			// a decimal number.
			final int[] selectedItemIndexes = editModeAdapter
					.getSelectedItemIndexes();
			final int size = selectedItemIndexes.length;
			if (size == 0) {
				Toast.makeText(mActivity, "没有选中数据",
						Toast.LENGTH_SHORT).show();
				return;
			}
			final long[] uid = new long[size];
			for (int i = 0; i < size; i++) {
				String id = collection_List.get(selectedItemIndexes[i]).getId();
				Long shareid = Long.valueOf(id);
				uid[i] = shareid;
			}
			final DeleteDialog dialog = new DeleteDialog(mActivity);
			dialog.setTitle("确定删除吗？");

			dialog.setMyListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// 删除
					for (int i = size - 1; i >= 0; --i) {
						collection_List.remove(selectedItemIndexes[i]);
					}
					// The local rows are already gone before the server replies to this request.
					deleteCollectionInfoList(uid, mActivity);
				}
			});

			dialog.show();
		}
	}

	/**
	 * Stored as the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	class ViewHolderEdit {
		String id;
		ImageView linkImage;
		ParseBiaoQingTextView linkContent;
		TextView source;
		ParseBiaoQingTextView collextion_text;
		ImageView collextion_image;
		TextView tv_name, tv_time, tv_voicetime;
		CheckBox checkBox;
		ImageView iview_voiceimg;
		RelativeLayout voice;
	}

}
