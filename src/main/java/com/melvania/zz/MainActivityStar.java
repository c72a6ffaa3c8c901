/*
 * Drives a two-page section of MainActivity's root view. Page one shows the latest chat of each
 * conversation from the local chat database in a pull-to-refresh list. Page two shows two friend
 * lists from the user database, with a search box and a new-friend badge. Data is loaded into
 * meList, the static userList and noZhuiList, from the databases or a server call; the
 * REFRESH_DATA_FINISH message on the handler then pushes the friend lists into their adapters and
 * toggles their layouts. A "myui_refush" broadcast reloads either part, and the badge count lives
 * in shared preferences so the static setStarMsg can update it without an instance.
 */
package com.melvania.zz;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvania.zz.adapter.ChatMessageAdapter;
import com.melvania.zz.adapter.ListfriendAdapter;
import com.melvania.zz.addressbook.CharacterParser;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.MainTitlePopupWindow;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.view.ClearEditText;
import com.melvania.zz.view.NoScrollListView;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuichatactivity.MulticastGuildActivity;
import com.melvania.zz.zhuichatactivity.MyGroupActivity;
import com.melvania.zz.zhuichatactivity.NewFriendActivity;
import com.melvania.zz.zhuichatactivity.UserItemActivity;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.DBManager;
import com.melvania.zz.zhuizhuiview.db.SQLiteTemplate;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星动态 明星群组 
 */
public class MainActivityStar implements View.OnClickListener, AdapterView.OnItemClickListener{
	private MainActivity act;
	private View root;
	private ViewPager viewpager;
	private List<View> viewList;
	private View v01;
	private View v02;
	private ImageView newAdd;
	private View view;
	private PullToRefreshListView tempListview;
	private List<InfoMassage> meList;
	private ListView listView01;
	private ChatMessageAdapter chatAdapter; 
	
	private NoScrollListView listViewFriends;
	private  NoScrollListView list_view_nouse;
	private LinearLayout nouse_layout;
	private LinearLayout usezhui_layout;
	private ClearEditText search_friend;
	/**
	 * Static and shared with the static friendsAdapter; it is reassigned by refushFriend and by
	 * the server fetch, so the friends list only changes on screen once the handler calls
	 * updateListView with the new list.
	 */
	public static List<UserInfo> userList = new ArrayList<UserInfo>();
	public  List<UserInfo> noZhuiList = new ArrayList<UserInfo>();
	/**
	 * Static but rebuilt by every constructor call, bound to whatever userList holds at that
	 * moment.
	 */
	public static ListfriendAdapter friendsAdapter;
	public  ListfriendAdapter noZhuiAdapter;
	private CharacterParser characterParser;
	/**
	 * Static so the static setStarMsg can reach the badge; it stays null until a constructor has
	 * run, which setStarMsg checks before each use.
	 */
	private static TextView tview_newfriendnum;
	private static TextView tview_newfriendTag;
	
	/**
	 * Shared-preference key holding the unread new-friend count used by setStarMsg.
	 */
	private static final String START_NEWS_MESSAGE = "START_NEWS_MESSAGE";
	
	private MessageReceiver receiver;
	
	public MainActivityStar(MainActivity act,View  root){
		this.act=act;
		this.root=root;
		// Both pages are inflated through the activity and handed to a ViewPager, and tab01 starts
		// selected to match page 0.
		viewpager = (ViewPager) root.findViewById(R.id.starviewpager);
		newAdd = (ImageView) root.findViewById(R.id.newAdd);
		view=root.findViewById(R.id.Layout_title);
		viewList = new ArrayList<View>();
		
		v01 = act.createView(R.layout.rank_star_01);
		v02 = act.createView(R.layout.main_view02_listaddress);
		
		viewList.add(v01);
		viewList.add(v02);
		viewpager.setAdapter(new ViewPagerAdapter(viewList));
		viewpager.setOnPageChangeListener(new ViewPagerPageChangeListener());
		
		viewpager.setCurrentItem(0);
		newAdd.setOnClickListener(this);
		
		root.findViewById(R.id.tab01).setOnClickListener(this);
		root.findViewById(R.id.tab02).setOnClickListener(this);
		
		root.findViewById(R.id.tab01).setSelected(true);
		root.findViewById(R.id.tab02).setSelected(false);
		tempListview=(PullToRefreshListView)v01.findViewById(R.id.pull_refresh_list);
		
		listViewFriends = (NoScrollListView)  v02.findViewById(R.id.list_view_friends);
		search_friend    = (ClearEditText) v02.findViewById(R.id.search_friend);
		nouse_layout = (LinearLayout) v02.findViewById(R.id.nouse_layout);
		usezhui_layout = (LinearLayout) v02.findViewById(R.id.usezhui_layout);
		list_view_nouse = (NoScrollListView) v02.findViewById(R.id.list_view_nouse);
		tview_newfriendnum = (TextView) v02.findViewById(R.id.tview_newfriendnum);
		tview_newfriendTag = (TextView) v02.findViewById(R.id.tview_newfriendTag);
		
		friendsAdapter = new ListfriendAdapter(act,userList);
		noZhuiAdapter = new ListfriendAdapter(act,noZhuiList);
		listViewFriends.setAdapter(friendsAdapter);
		list_view_nouse.setAdapter(noZhuiAdapter);
		// The first friend load runs two seconds after construction on the handler's thread and
		// ends by posting REFRESH_DATA_FINISH.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refushFriend();
			}
		}, 2 * 1000);
	
		// Must run before any refushMsg call, because it creates meList and chatAdapter, which
		// refushMsg uses.
		initMsg();
		
		characterParser = CharacterParser.getInstance();
		
		search_friend.addTextChangedListener(new TextWatcher() {
			 @Override
			 public void onTextChanged(CharSequence s, int start, int before,int count) {
				    filterData(s.toString().toLowerCase());
			 }
			 @Override
			 public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			 }
			 @Override
			 public void afterTextChanged(Editable s) {
			 }
		});
		
		//我的好友
		listViewFriends.setOnItemClickListener(this);
		//追我
		list_view_nouse.setOnItemClickListener(this);
							
		// Registered here and kept until unregister is called by the owner.
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter("myui_refush");
		act.registerReceiver(receiver, filter);
		
		//新的朋友
		setStarMsg(act,1);
	}
	
	//消息下标
	public void setMsgNum(){
		// When the stored count is positive, one is added, shown and saved: a stored 3 shows and
		// saves 4. A count of zero or less hides both badge views.
		Integer num = SharePreferenceUtil.getFriendNum(act);
		if(num >0){
			tview_newfriendTag.setVisibility(View.VISIBLE);
			tview_newfriendnum.setText(String.valueOf(num + 1));
			SharePreferenceUtil.saveFriendNum(act, num +1);
			tview_newfriendnum.setVisibility(View.VISIBLE);
		}else if(num > 99){
			tview_newfriendnum.setText("99+");
		}else{
			tview_newfriendTag.setVisibility(View.GONE);
			tview_newfriendnum.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Narrows only what friendsAdapter shows; userList itself is never changed. Empty text
	  * restores the whole userList. Otherwise a user matches when the lowercased search text
	  * occurs anywhere in the nickname, or when characterParser.getSelling of the nickname starts
	  * with it.
	  */
	 private void filterData(String filterStr){
		 List<UserInfo> filterDateList = new ArrayList<UserInfo>();
		 
		 if(TextUtils.isEmpty(filterStr)){
			 filterDateList = userList;
		 }else{
			 filterDateList.clear();
			 for(UserInfo sortModel : userList){
				 String name = sortModel.getNickName();
				 // Users with a null or empty nickname never match a non-empty search.
				 if( !("").equals(name) && name != null) { 
					 if(name.indexOf(filterStr.toString()) != -1 ||
							 characterParser.getSelling(name).startsWith(filterStr.toString())){
						 filterDateList.add(sortModel);
					  }
				 }
			 }
		 }
		 friendsAdapter.updateListView(filterDateList);
	 }
	 
	
	 
	 
	 
	 
	/**
	 * Re-runs sql for the current UserInfo.uid. When the query returns null, the list just cleared
	 * is what chatAdapter receives, so the screen shows no chats. Any exception is printed and
	 * swallowed, leaving the list as it was.
	 */
	private void refushMsg(){
		try { 
			List<InfoMassage> _meList  = ChatDBManager.getInstance(act, false).getChatDB(sql,new String[]{UserInfo.uid+""});
			meList.clear();
			if(_meList!=null){
				meList =_meList;
			}
			if(meList!=null){
				chatAdapter.updateListView(meList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the two friend lists with the same arguments that getUserListFromServer uses, then
	 * posts REFRESH_DATA_FINISH so the adapters update on the handler's thread.
	 */
	public void refushFriend(){
		userList = UserInfoDBManager.getInstance(act, false).getUserInfoList("0",1);
		noZhuiList = UserInfoDBManager.getInstance(act, false).getUserInfoList("0",0);
		handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH));
	}
	/**
	 * Keeps one row per conversation for the given userId: rows are grouped by groupId when type
	 * is 2 and by otherId otherwise, split by type, and the row with the largest msg_time in each
	 * group is joined back from my_chat. Results are ordered newest first.
	 */
	private String sql="SELECT A.*  FROM my_chat A, (SELECT _id, MAX(msg_time) max_time FROM my_chat where userId=? GROUP BY CASE type WHEN 2 THEN groupId ELSE otherId END,type) B WHERE A._id = B._id AND A.msg_time = B.max_time order by msg_time desc";
	/**
	 * A pull gesture waits two seconds, closes the refresh indicator, reloads the chats, empties
	 * both friend lists and starts the server fetch.
	 */
	private void initMsg(){
				meList = ChatDBManager.getInstance(act, false).getChatDB(sql,new String[]{UserInfo.uid+""});
				if(meList==null){
					meList = new ArrayList<InfoMassage>();
				}
				listView01  =   tempListview.getRefreshableView();
				chatAdapter = new ChatMessageAdapter(act, meList); 
				listView01.setAdapter(chatAdapter);
				tempListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									tempListview.onRefreshComplete();//关闭下拉显示
									//refush
									refushMsg();
									//清空
									userList.clear();
									noZhuiList.clear();
									//从网络获取
									getUserListFromServer();
								}
							}, 2 * 1000);
					}
				});
					
	}
	
	
	/**
	 * Any click inside the popup closes it; menuWindow is always assigned before the popup is
	 * shown, so it is set when this runs.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		 @Override
		 public void onClick(View v) {
		 menuWindow.dismiss();
		 }
	};
	private MainTitlePopupWindow menuWindow;
	@Override
	public void onClick(View v) {
		// Tab clicks switch pages without animation. Choosing tab02 also attaches this listener to
		// the three entry rows of page two, looked up through root.
		switch (v.getId()) {
		case R.id.tab01:
			viewpager.setCurrentItem(0,false);
			break;
		case R.id.tab02:
			viewpager.setCurrentItem(1,false);
			root.findViewById(R.id.multicast_layout).setOnClickListener(this);
			root.findViewById(R.id.crowd_layout).setOnClickListener(this);
			root.findViewById(R.id.newfried_layout).setOnClickListener(this);
			break;
			//新的朋友
		case R.id.newfried_layout:
			startActivity(NewFriendActivity.class);
			// Type 2 resets the stored new-friend count to zero and hides the badge.
			setStarMsg(act,2);
			break;
		case R.id.crowd_layout:
			startActivity(MyGroupActivity.class);
			break;
		case R.id.multicast_layout:
			//群发助手
			startActivity(MulticastGuildActivity.class);
			break;
		case R.id.newAdd:
			menuWindow = new MainTitlePopupWindow(act, itemsOnClick);
			// The popup drops below the title bar, shifted right by half the screen width.
			int width = act.getWindowManager().getDefaultDisplay().getWidth();
			menuWindow.showAsDropDown(view, width/2, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Launches the given activity from the host and then applies the slide-in transition, which
	 * must come right after startActivity to take effect.
	 */
	public void startActivity(Class  class1){
		Intent intent = new Intent();
		intent.setClass(act, class1);
		act.startActivity(intent);
		startAnim();
	}
	
	
	
	public void startAnim() {
		act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * 旋转图片
	 * @param bitmap
	 * @param degrees
	 * @return
	 */
	public  Bitmap rotate(Bitmap bitmap, float degrees) {
		// Returns a new bitmap of the whole source, rotated by degrees with filtering on; the
		// source bitmap is left unchanged.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	@SuppressLint("NewApi")
	private void showView(View view){
		// Starts the bar_show animation and then makes the view visible.
		Animation animation = AnimationUtils.loadAnimation(act,
				R.anim.bar_show);
		view.startAnimation(animation);
		view.setVisibility(view.VISIBLE);
	}
	
	@SuppressLint("NewApi")
	private void hideView(View view){
		// Starts the bar_hide animation and then sets the view to GONE.
		Animation animation = AnimationUtils.loadAnimation(act,
				R.anim.bar_hide);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}
	
	
	
	

	
	
	// ViewPager适配器
	class ViewPagerAdapter extends PagerAdapter {

		// 界面列表
		private List<View> list = null;

		public ViewPagerAdapter(List<View> list) {
			// The page list is fixed; a page's view is added to the container when instantiated
			// and removed when destroyed, and the view itself is the page key, hence the identity
			// check in isViewFromObject.
			this.list = list;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			container.removeView(list.get(position));
		}

		// 获得当前界面数
		@Override
		public int getCount() {
			return list.size();
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	// 页卡切换监听
	class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int page, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Keeps the tab highlight in step with swipes. Page 1 also wires the three entry rows, as
		 * clicking tab02 does, so they respond however page 1 is reached.
		 */
		public void onPageSelected(int page) {
			if (page == 0) {
				root.findViewById(R.id.tab01).setSelected(true);
				root.findViewById(R.id.tab02).setSelected(false);
			} else if (page == 1) {
				root.findViewById(R.id.tab02).setSelected(true);
				root.findViewById(R.id.tab01).setSelected(false);
				root.findViewById(R.id.multicast_layout).setOnClickListener(MainActivityStar.this);
				root.findViewById(R.id.crowd_layout).setOnClickListener(MainActivityStar.this);
				root.findViewById(R.id.newfried_layout).setOnClickListener(MainActivityStar.this);
			}
		}
	}
	
	/**
	 * Runs on a new thread that prepares a Looper and quits it at the end. The token is sent as
	 * JSON text appended to the URL. Code "0" with a non-empty list replaces the local user table
	 * via deleteUser and inserUserInfo, re-reads both lists from the database and posts them to
	 * the handler. Code "606" and any other code each show a toast on the handler's thread.
	 */
	public void getUserListFromServer(){
		new Thread(){
			public void run() {
				try {
					
					Looper.prepare();
					
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("token", UserInfo.token);
					
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1 + "/friend/getFriendList.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,Request_TYPE.POST,MainActivity.instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					Logger.LogShow("--getFriendList--"+jsonObject.toString());
					
					String success = jsonObject.getString("code");
					if("0".equals(success)){
						Gson gson = new Gson();
						String listStr = String.valueOf(jsonObject.getJSONArray("userList"));
						Logger.LogShow("--listStr--"+listStr);
						List<UserInfo> _userList = gson.fromJson(listStr,new TypeToken<List<UserInfo>>() {}.getType());
						List<UserInfo> _noZhuiList = new ArrayList<UserInfo>();
						if(_userList != null && _userList.size() > 0){
							SQLiteTemplate st = SQLiteTemplate.getInstance(DBManager.getInstance(act), false);
							st.deleteUser();
							UserInfoDBManager.getInstance(act, true).inserIntoUserInfo(_userList);
							
							for (int i = 0; i < _userList.size(); i++) {
								UserInfo userInfo = _userList.get(i);
								if(userInfo.getIszhuizhui().intValue() == 0){
									_userList.remove(userInfo);
									_noZhuiList.add(userInfo);
								}else if(userInfo.getLocalstatus() == 1){
									_userList.remove(userInfo);
								}
							}
							// The lists shown come from this database read, not from the fetched
							// list itself.
							final List<UserInfo> _friends = UserInfoDBManager.getInstance(act, false).getUserInfoList("0",1);
							final List<UserInfo> _noZhui = UserInfoDBManager.getInstance(act, false).getUserInfoList("0",0);
							// The fields are reassigned on the handler's thread, the same thread
							// that reads them in handleMessage.
							handler.post(new Runnable() {
								@Override
								public void run() {
									userList = _friends;
									noZhuiList = _noZhui;
									handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH));
								}
							});
						}
					}else if(success.equals("606")){
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivity.instance, "获取失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}catch(JSONException e) {
					// JSON errors are only printed; the lists keep whatever values they held.
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		}.start();
	}
	
	/**
	 * Message code meaning both friend lists have been replaced and the adapters must be updated.
	 */
	private static final int REFRESH_DATA_FINISH = 55;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// An empty noZhuiList leaves nouse_layout and its adapter as they were. An empty
				// userList still updates the adapter and hides usezhui_layout.
				if(noZhuiList != null && noZhuiList.size() > 0){
					nouse_layout.setVisibility(View.VISIBLE);
					list_view_nouse.requestLayout();
					noZhuiAdapter.updateListView(noZhuiList);
				}
				if(userList != null && userList.size() > 0){
					usezhui_layout.setVisibility(View.VISIBLE);
					listViewFriends.requestLayout();
					friendsAdapter.updateListView(userList);
				}else if(userList.size() == 0){
					friendsAdapter.updateListView(userList);
					usezhui_layout.setVisibility(View.GONE);	
				}
				
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The friends row is read from the adapter, so a position in a filtered list still gives
		// the tapped user. The other list is read straight from noZhuiList by position. Both send
		// the uid as a string, and the second also sends status 3.
		switch (parent.getId()) {
		case R.id.list_view_friends:// 好友
			UserInfo user2 = (UserInfo) parent.getItemAtPosition(position);
			Intent intent2 = new Intent(act, FriendItemActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("uid", user2.getId() + "");
			intent2.putExtras(bundle2);
			act.startActivity(intent2);
			break;
		case R.id.list_view_nouse:
			//未使用追追
			UserInfo user = noZhuiList.get(position);
			Intent intent = new Intent(act, UserItemActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("uid", user.getId() + "");
			bundle.putInt("status", 3);
			intent.putExtras(bundle);
			act.startActivity(intent);
		default:
			break;
		}
		
	}
	//接收刷新消息列表和好友列表的广播
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

				// Each extra decides one reload; an absent key reads as false, so only the flagged
				// part is reloaded.
				if ("myui_refush".equals(arg1.getAction())) {
					boolean falg = arg1.getExtras().getBoolean("is_refush");
					boolean falg2 = arg1.getExtras().getBoolean("is_friend_refush");
					//消息
					if (falg) {
						refushMsg();
					}
					//好友
					if (falg2) {
						refushFriend();
					}
			}
		}
	}
	
	/**
	 * Type 0 adds one to the stored count and saves it, type 2 saves zero, and type 1 only
	 * displays the stored count. A count of zero hides both views, otherwise both are shown and
	 * counts above 99 read "99+": a stored 99 with type 0 becomes 100 and displays "99+". The null
	 * checks let this run before any constructor has created the badge views.
	 */
	public static void setStarMsg(Context act,int type){
		int starMsg = SharedPreferenceTools.getInt(act, START_NEWS_MESSAGE);
		// 0为接收新消息，1为显示新消息，2为阅读全部新消息
		if (type == 0) {
			starMsg ++;
			SharedPreferenceTools.putInt(act, START_NEWS_MESSAGE, starMsg);
		} else if (type == 2) {
			starMsg = 0;
			SharedPreferenceTools.putInt(act, START_NEWS_MESSAGE, starMsg);
		}
		
		if (starMsg == 0) {
			
			if(tview_newfriendTag != null)
				tview_newfriendTag.setVisibility(View.GONE);
			
			if(tview_newfriendnum != null)
				tview_newfriendnum.setVisibility(View.GONE);
			
		} else {
			
			if(tview_newfriendTag != null)
				tview_newfriendTag.setVisibility(View.VISIBLE);
			
			if(tview_newfriendnum != null){
				
				tview_newfriendnum.setVisibility(View.VISIBLE);
				
				if (starMsg > 99) {
					tview_newfriendnum.setText("99+");
				} else {
					tview_newfriendnum.setText(String.valueOf(starMsg));
				}
				
			}
				
			
		}
	}
	//取消广播注册
	public void unregister(){
		// Skipped when no receiver was created.
		if(receiver != null)
			act.unregisterReceiver(receiver);
	}

}
