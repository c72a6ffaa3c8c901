/*
 * Shows two swipeable lists of messages in a ViewPager and lets the user open, delete or clear
 * them. Page 0 holds ChaseMe entries and page 1 holds MyChase entries. The tab views, the page
 * listener and the frist flag stay in step, so the clear button knows which list to empty.
 * initdata loads both lists on a worker thread and hands them to handler, which swaps in new
 * adapters on the main thread. Deletions remove entries locally at once and send their ids to the
 * server through deleteShareInfoList.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.GroupNewsAdapter;
import com.melvania.zz.adapter.MyshareChaseNewsAdapter;
import com.melvania.zz.bean.ChaseMe;
import com.melvania.zz.bean.MyChase;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.ChaseHttpUtils;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我和@去我的消息界面类 包括删除消息的操作
 * 
 */
public class GroupNewMessageActivity extends BaseActivity implements View.OnClickListener {
	private View ChaseMeView, MyChaseView;
	private TextView my_message, tomy_message, right_btn;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	/**
	 * False while page 0 (ChaseMe) is shown and true for page 1 (MyChase); it picks the list the
	 * clear button empties.
	 */
	private boolean frist;
	private List<View> viewList = new ArrayList<View>(); // 存放View的List
	private ListView ChaseMelistView, MyChaselistView;
	private GroupNewsAdapter ChaseMeAdapter;
	private MyshareChaseNewsAdapter MyChaseAdapter;
	private List<ChaseMe> ChaseMeList = new ArrayList<ChaseMe>();
	private List<MyChase> MyChaseList = new ArrayList<MyChase>();
	private LinearLayout tab1, tab2;

	/**
	 * Built on the main thread with the activity, so list views are updated there: 1000 delivers
	 * the ChaseMe list and 2000 the MyChase list, and each replaces the field and creates a fresh
	 * adapter, so later deletes act on the delivered list.
	 */
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				ChaseMeList = (List<ChaseMe>) msg.obj;
				ChaseMeAdapter = new GroupNewsAdapter(GroupNewMessageActivity.this, ChaseMeList);
				ChaseMelistView.setAdapter(ChaseMeAdapter);
				break;
			case 2000:
				MyChaseList = (List<MyChase>) msg.obj;
				MyChaseAdapter = new MyshareChaseNewsAdapter(GroupNewMessageActivity.this, MyChaseList, userInfo);
				MyChaselistView.setAdapter(MyChaseAdapter);
				break;
			}
		}

	};

	@SuppressWarnings("deprecation")
	public void initview() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		getLayoutInflater();
		inflater = LayoutInflater.from(this);
		// Both pages inflate the same layout, and each gets its own list view.
		MyChaseView = inflater.inflate(R.layout.group_news_item, null);
		MyChaselistView = (ListView) MyChaseView.findViewById(R.id.news_listview);
		MyChaselistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
				final DeleteDialog dialog = new DeleteDialog(GroupNewMessageActivity.this);
				dialog.setTitle("删除消息");
				dialog.setMyListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						TextView tv_name = (TextView) view.findViewById(R.id.tv_name);// 获取动态id
						// The MyChase row stores its id as a String tag on tv_name, parsed here to
						// a Long; a non-numeric tag throws NumberFormatException.
						String dyid = (String) tv_name.getTag();
						Long id = Long.valueOf(dyid);
						final Long[] shareid = { id };
						// The entry is dropped locally before the server replies; the outcome is
						// only reported as a toast.
						MyChaseList.remove(position);
						deleteShareInfoList(shareid);
						MyChaseAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();

				return true;
			}

		});
		MyChaselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				// Row tags carry the ids: tv_time holds the message id and iv_icon the poster's
				// uid, both as Strings.
				Long dyid = Long.valueOf((String) tv_time.getTag());// 动态id
				Long uid = Long.valueOf((String) iv_icon.getTag());// user的uid
				Intent intent = new Intent(GroupNewMessageActivity.this, MyshareDetailedinfoActivity.class);
				Bundle uidbundle = new Bundle();
				uidbundle.putLong("uid", uid);
				uidbundle.putLong("dyid", dyid);
				intent.putExtras(uidbundle);
				startActivity(intent);

			}
		});

		ChaseMeView = inflater.inflate(R.layout.group_news_item, null);
		ChaseMelistView = (ListView) ChaseMeView.findViewById(R.id.news_listview);
		ChaseMelistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

				final DeleteDialog dialog = new DeleteDialog(GroupNewMessageActivity.this);
				dialog.setTitle("删除消息");
				dialog.setMyListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
						// Unlike the MyChase page, the ChaseMe row tag is cast straight to Long,
						// so the adapter has to store a Long there.
						Long dyid = (Long) tv_name.getTag();
						Long id[] = { dyid };
						ChaseMeList.remove(position);
						deleteShareInfoList(id);
						ChaseMeAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();
				return true;
			}
		});
		ChaseMelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				Long dyid = (Long) tv_time.getTag();
				Intent intent = new Intent(GroupNewMessageActivity.this, MyshareDetailedinfoActivity.class);
				Bundle uidbundle = new Bundle();
				// ChaseMe entries open with the current user's uid rather than one taken from the
				// row.
				uidbundle.putLong("uid", UserInfo.uid);
				uidbundle.putLong("dyid", dyid);
				intent.putExtras(uidbundle);
				startActivity(intent);
			}
		});
		my_message = (TextView) findViewById(R.id.my_message);
		tomy_message = (TextView) findViewById(R.id.tomy_message);
		my_message.setOnClickListener(this);
		tomy_message.setOnClickListener(this);
		// The order here sets the page index: ChaseMeView is page 0 and MyChaseView page 1,
		// matching the tab handlers and frist.
		viewList.add(ChaseMeView);
		viewList.add(MyChaseView);
		viewPager.setAdapter(new GroupNewsPagerAdapter(viewList));
		viewPager.setOnPageChangeListener(new MyPageListener());

	}

	/**
	 * 删除我的消息
	 * 
	 * @param shareid
	 */
	public void deleteShareInfoList(final Long shareid[]) {
		// One dialog covers the whole batch of ids and is dismissed once DeleteInfo returns.
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在删除...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				// Prepares a looper so Toast can be shown from this worker thread; Looper.loop()
				// then blocks the thread to run the toast's messages.
				Looper.prepare();
				boolean success = ChaseHttpUtils.DeleteInfo(shareid, GroupNewMessageActivity.this);
				if (success) {
					loadDialog.dismiss();
					Toast.makeText(GroupNewMessageActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
				} else {
					loadDialog.dismiss();
					Toast.makeText(GroupNewMessageActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}
		}.start();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// The confirmation only opens when the network check passes; otherwise a toast reports
			// the network problem.
			if(HttpConnection.checkNet(this)){
				final DeleteDialog dialog = new DeleteDialog(GroupNewMessageActivity.this);
				dialog.setTitle("确定清空消息？");
				dialog.setMyListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// frist true means page 1 is shown, so the MyChase list is cleared; false
						// clears the ChaseMe list.
						if(frist){
							DeleteMyChaseList();
						}else{
							DelteChaseMeList();
						}
						
					}
				});
				dialog.show();
			}else{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.my_message:
			// Tab clicks move the pager and set the tab states and frist directly, the same way
			// onPageSelected does.
			viewPager.setCurrentItem(0);
			tab1.setSelected(true);
            tab2.setSelected(false);
            frist = false;
			break;
		case R.id.tomy_message:
			viewPager.setCurrentItem(1);
			tab1.setSelected(false);
            tab2.setSelected(true);
            frist = true;
			break;
		default:
			finish();
			break;
		}
	}

	private void DeleteMyChaseList() {
		// Collects each id into one array, so ids "7", "9" and "12" become {7, 9, 12}, sends a
		// single delete, then empties the local list without waiting for the reply; an empty list
		// only shows a toast.
		if (MyChaseList == null || MyChaseList.size() > 0) {
			Long[] MyChasedyid = new Long[MyChaseList.size()];
			for (int i = 0; i < MyChaseList.size(); i++) {
				String id = MyChaseList.get(i).getId();
				Long shareid = Long.valueOf(id);
				MyChasedyid[i] = shareid;
			}
			deleteShareInfoList(MyChasedyid);
			// Empties the list in place before notifying the adapter.
			MyChaseList.removeAll(MyChaseList);
			MyChaseAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "没有数据可删除", Toast.LENGTH_SHORT).show();
		}
	}

	private void DelteChaseMeList() {
		if (ChaseMeList == null || ChaseMeList.size() > 0) {
			Long[] ChaseMedyid = new Long[ChaseMeList.size()];
			for (int i = 0; i < ChaseMeList.size(); i++) {
				// ChaseMe ids come from the nested chase info already as Long, so no parsing is
				// needed.
				Long shareid = ChaseMeList.get(i).getChaseInfo().getId();
				ChaseMedyid[i] = shareid;
			}
			deleteShareInfoList(ChaseMedyid);
			ChaseMeList.removeAll(ChaseMeList);
			ChaseMeAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "没有数据可删除", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initdata() {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在查找...", false);
		loadDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Starts empty and is posted even when the request or parsing fails, so the
				// MyChase page then shows an empty list.
				LinkedList<MyChase> list = new LinkedList<MyChase>();
				try {
					String url = Constants.BASE_API1 + "/chase/myChaseInfo.do";
					JSONObject obj = new JSONObject();
					// Asks for the first page of 20 entries, authenticated with the user's token.
					obj.put("currentPage", 0);
					obj.put("pageSize", 20);
					obj.put("token", UserInfo.token);
					String responseData = BaseHttpUtils.httpParse(url, obj);
					JSONObject json = new JSONObject(responseData);
					// A missing or null results field leaves the list empty.
					if (!json.isNull("results")) {// 判断没有返回无结果
						loadDialog.dismiss();
						JSONObject results = json.getJSONObject("results");
						JSONObject page = results.getJSONObject("page");
						JSONArray result = page.getJSONArray("result");
						if (result != null) {
							for (int i = 0; i < result.length(); i++) {
								MyChase newDetails = new MyChase(result.getJSONObject(i));
								list.add(newDetails);
							}
						}
					} else {
						loadDialog.dismiss();
					}
				} catch (Exception e) {
					// The dialog is closed on every path: results, no results, or an exception.
					loadDialog.dismiss();
					e.printStackTrace();
				}
				// The MyChase list is posted first; the ChaseMe list is then fetched with 0L and
				// 15 on the same thread and posted as message 1000.
				Message myChasesmsg = handler.obtainMessage(2000);
				myChasesmsg.obj = list;
				handler.sendMessage(myChasesmsg);
				List<ChaseMe> ChaseMelist = ChaseHttpUtils.chaseMyInfo(0L, 15);

				Message ChaseMemsg = handler.obtainMessage(1000);
				ChaseMemsg.obj = ChaseMelist;
				handler.sendMessage(ChaseMemsg);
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
	public void executeTaskResult(BaseTask task, Object data) {
	}

	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// 改变页面的时候，改变导航被选中状态
			if (arg0 == 0) {
				 tab1.setSelected(true);
		         tab2.setSelected(false);
		         frist = false;
			} else {
				 tab1.setSelected(false);
		         tab2.setSelected(true);
		         frist = true;
			}
		}

	}

	/**
	 * viewPager适配器
	 */
	public class GroupNewsPagerAdapter extends PagerAdapter {

		/**
		 * The pre-inflated page views; the adapter only adds and removes them, and each view
		 * serves as its own page key.
		 */
		List<View> viewList;

		public GroupNewsPagerAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in viewList so instantiateItem can add it again.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check works because instantiateItem returns the page view itself as the
			// key.
			return arg0 == arg1;
		}

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.group_news_message);
		findViewById(R.id.backBtn).setOnClickListener(this);
		right_btn = (TextView) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		right_btn.setText("清空");
		// Tabs are found before initview and initdata so the click and page handlers can use them;
		// page 0's tab starts selected, matching frist's default of false.
		tab1 = (LinearLayout) findViewById(R.id.tab01);
		tab1.setSelected(true);
		tab2 = (LinearLayout) findViewById(R.id.tab02);
		tab2.setSelected(false);
		initview();
		// Runs after initview because handler sets adapters on the list views that initview
		// creates.
		initdata();
	}

}
