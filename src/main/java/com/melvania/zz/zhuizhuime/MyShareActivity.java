/*
 * Shows a paged list of share posts for the signed-in user, or for another user whose id arrives
 * as the "uid" intent extra. onCreate resets the static paging state and builds the adapter over
 * share_List. It then calls initMessages, which fetches the first page on a worker thread. Worker
 * threads pass every result back to msg_mHandler under one of the message codes, and the handler
 * updates the list and header on the UI thread. The static loadMoreData fetches the next page and
 * advances currentIndex. addShareInfo puts a new post at the top, uploads it after a delay, and
 * swaps in the server's copy or marks the post failed.
 */
package com.melvania.zz.zhuizhuime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MyShareAdapter;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.FaceHttp;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.Photo;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.view.MyshareImgListView;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuizhuiview.db.GroupShareMessageDBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的分享或者他人分享界面
 * 
 */
public class MyShareActivity extends BaseActivity {

	private MyShareAdapter adapter;
	private List<GroupShareMessage> share_List = new ArrayList<GroupShareMessage>();//我的分享列表
	/**
	 * Passed as pageIndex to queryShareInfoList with a page size of 10 and raised by 10 per call,
	 * so it works as an item offset: the first page uses 0, then 10, 20 and so on. It is static,
	 * so onCreate has to reset it.
	 */
	public static int currentIndex = 10;
	/**
	 * Id of the user whose shares are listed; static so loadMoreData can read it.
	 */
	public static Long uid;//用户id
	private MyshareImgListView   sListView;
	/**
	 * Signed-in user read from preferences in onCreate; static and shared with loadMoreData.
	 */
	public static UserInfo userInfo;
	private Context context;
	private TextView right_btn;
	private TextView titleNext;
	public static final int RECEIVER_MSG = 1000;
	public static final int SHARE_BACKEGROUP = 1001;
	public static final int NETING_MORE = 1002;
	public static final int CHANGE_SHARE_MSG = 1003;
	public static final int HER_SHARE_MSG = 1004;
	public static final int MY_SHARE_MSG = 1005;
	public static final int UPDATE_ADAPTER = 1006;
	public static final int FRESH_MORE_MSG = 1007;
	public static final int ADD_MORE_MSG = 1008;
	
	@SuppressLint("HandlerLeak") 
	private Handler msg_mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			// Server copy of a just-uploaded share, inserted at the top of the list.
			case ADD_MORE_MSG:
				List<GroupShareMessage> list_temp = (List<GroupShareMessage>) msg.obj;
				if(list_temp!=null&&list_temp.size()>0){
					share_List.addAll(0, list_temp);
					refresh_view();
				}
				break;
			// First page: it replaces the list, and the isShow flags mark where a day header goes.
			case RECEIVER_MSG:
				List<GroupShareMessage> list = (List<GroupShareMessage>) msg.obj;
				// An empty result keeps the current list, but the adapter is still attached below.
				if(list.size()>0){
					share_List.clear();
					share_List.addAll(list);
					String temp = "";
					for (GroupShareMessage m : share_List) {
						String date = DateUtil.toYDTime(m.getshare_time());
						// A header shows only on the first entry of each day and never for today,
						// e.g. today, today, yesterday, yesterday gives false, false, true, false.
						if (temp.equals(date)) {
							m.isShow = false;
						} else {
							String str = new Date().getTime()+"";
							String s_date = DateUtil.toYDTime(str);
							if(s_date.equals(date)){
								m.isShow = false;
							}else{
								m.isShow = true;
							}
						}
						temp = date;
					}
				}
				refresh_view();
				// The adapter is attached only here, after the first page arrives.
				sListView.setAdapter(adapter);
				
				break;
			case SHARE_BACKEGROUP:
				
				// A null bitmap falls back to the cached or default background.
				Bitmap bgbitmap = (Bitmap) msg.obj;
				   if(bgbitmap == null)
					   bgbitmap = get_head_bg(userInfo.getId());
					   sListView.setImageBitmap(bgbitmap);
					  
			    	
				break;
			case NETING_MORE:
				Toast.makeText(MyShareActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			case CHANGE_SHARE_MSG:
				// Another user's profile: the header switches to their name, signature (a blank
				// when null), avatar and background, and the message button is hidden.
				UserInfo friendUser = (UserInfo) msg.obj;
				if(friendUser!=null){
					sListView.setUserName(friendUser.getNickName());
					if(friendUser.getSignature()!=null)
					 sListView.setUserSignture(friendUser.getSignature());
					else
						sListView.setUserSignture(" ");
					 
					if(!TextUtils.isEmpty(friendUser.getHeadImageUrl()))
					MyApplication.getIns().display(friendUser.getHeadImageUrl(), sListView.iv_user_icon,R.drawable.icon_defaulthead_small);
					else
						sListView.iv_user_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.deafault_image));
					if(friendUser.getHeadImageUrl()!=null)
						MyApplication.getIns().display(friendUser.getBgImageUrl(), sListView.imageView,R.drawable.circle_background);
					else
						sListView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle_background));
					sListView.removeview();
					titleNext.setText(friendUser.getNickName());
					right_btn.setVisibility(View.GONE);
				}
				break;
			case HER_SHARE_MSG:
				// New background after an upload; it is applied here and to the list in
				// MainActivityCircle, and also written to head_icon.jpg without a uid prefix.
				Bitmap bitmap = (Bitmap) msg.obj;
				sListView.setImageBitmap(bitmap);
				sListView.invalidate();
				if (sListView != null) {
					sListView.setImageBitmap(bitmap);
					

						//刷新列表
						MainActivityCircle.mImgListView.removeGroupNewsHeader();
						MainActivityCircle.mImgListView.removeview();
						MainActivityCircle.mImgListView.setImageBitmap(bitmap);
						MainActivityCircle.setGroupNewsMessageCount(MyShareActivity.this, null, false);
						MainActivityCircle.mImgListView.invalidate();
						if(!TextUtils.isEmpty(userInfo.getHeadImageUrl()))
							MyApplication.getIns().display(userInfo.getHeadImageUrl(), sListView.iv_user_icon,R.drawable.icon_defaulthead_small);
					
				    //修改昵称
						MainActivityCircle.mImgListView.setUserName(userInfo.getNickName());
						//修改签名
						MainActivityCircle.mImgListView.setUserSignture(userInfo.getSignature());
					/*****将btimapData传至SD卡上*****/
						File sdcardTempFile = new File(FileUtils.getsdDir()+ "/ZhuiZhui/", "head_icon.jpg");
						Photo.Save_Photo(bitmap, sdcardTempFile);
				}
				
				
				break;
			case UPDATE_ADAPTER:
				  refresh_view();
				 break;
			case FRESH_MORE_MSG:
				
				// Next page from scrolling; a page of fewer than 10 items is taken as the last, so
				// the footer is removed and ONSCROPLL_STATE set to 2.
				List<GroupShareMessage> addlist = (List<GroupShareMessage>) msg.obj;
				sListView.footerTv.setVisibility(View.VISIBLE);
				share_List.addAll(addlist);
				MyshareImgListView.ONSCROPLL_STATE = 1;
				adapter.notifyDataSetChanged();
				if (addlist.size() <10) {
					sListView.footerTv.setText("已经没有更多了");
					MyshareImgListView.ONSCROPLL_STATE = 2;
					sListView.footerView.setVisibility(View.GONE);
					sListView.removeFooter();
				}
				// An empty page undoes the +10 from loadMoreData, e.g. the fetch at offset 10
				// leaves currentIndex at 20 and this returns it to 10, so a later request repeats
				// the same offset.
				if(addlist.size()==0){
					currentIndex-=10;
					MyshareImgListView.ONSCROPLL_STATE = 2;
					Toast.makeText(MyShareActivity.this, "没有更多了..", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * 获取消息
	 * @param pageIndex
	 * @param pageSize
	 * @param uid
	 */
	private void initMessages(final int pageIndex,final int pageSize,final long uid){
		// Shown on the UI thread before the worker starts; each branch below dismisses it.
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在查找...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				LinkedList<GroupShareMessage> list = new LinkedList<GroupShareMessage>();
				try {
					JSONObject obj = new JSONObject();
					obj.put("pageIndex", pageIndex);
					obj.put("pageSize", pageSize);
					obj.put("token", UserInfo.token);
					obj.put("uid", uid);
					// The JSON parameters are appended to the URL itself, even though the request
					// is a POST.
					String params = String.valueOf(obj);
					String urlPath = Constants.BASE_API1 + "/friend/"
							+ "queryShareInfoList.do?" + params;
					HttpConnection http = new HttpConnection(
							urlPath, Request_TYPE.POST,MyShareActivity.this.context);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					// getString throws a JSONException when "code" is missing, and the catch below
					// reports that as a timeout.
					String success = jsonObject.getString("code");
					if (!jsonObject.isNull("code")
							&& "0".equals(success)) {
						loadDialog.dismiss();
						JSONArray page = jsonObject.getJSONArray("page");
						if (page != null) {

							for (int i = 0; i < page.length(); i++) {
								GroupShareMessage newDetails = new GroupShareMessage(page.getJSONObject(i));
								list.add(newDetails);
							}
						}
							//刷新代码
							msg_mHandler.sendMessage(msg_mHandler.obtainMessage(RECEIVER_MSG, list));
						 // Sent after RECEIVER_MSG to the same handler, so the list is handled
						 // before the profile header changes.
						 if(!jsonObject.isNull("friendUser")){
							JSONObject user = jsonObject.getJSONObject("friendUser");
							Gson gson = new Gson();
							UserInfo friendUser = gson.fromJson(user.toString(), UserInfo.class);
							Message UserMessage = msg_mHandler.obtainMessage(CHANGE_SHARE_MSG);
							UserMessage.obj = friendUser;
							msg_mHandler.sendMessage(UserMessage);
						}
					} else if (success.equals("606")) {
						
						loadDialog.dismiss();
						msg_mHandler.sendEmptyMessage(NETING_MORE);
					} else {
						loadDialog.dismiss();
						msg_mHandler.sendEmptyMessage(NETING_MORE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					msg_mHandler.sendEmptyMessage(NETING_MORE);
				}
			};
		}.start();
				
	   
		
	}
   
	/**
	 * 获取背景图片
	 * @param uid
	 * @return
	 */
	private Bitmap get_head_bg(Long uid){
		// Looks for "<uid>head_icon.jpg" in the ZhuiZhui folder (uid 42 gives "42head_icon.jpg").
		// If there is no SD card or no file, it decodes the bundled circle_background instead.
		boolean sdCardExist = FoundSDCard.isSDCardAvailable();
		if (sdCardExist) {
			FileUtils.createDirFile(FileUtils.getsdDir()+ "/ZhuiZhui");
			File sdcardTempFile = new File(FileUtils.getsdDir()+ "/ZhuiZhui/",uid+"head_icon.jpg");
			if(sdcardTempFile.exists())
				 return BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
		}
		return BitmapFactory.decodeResource(getResources(), R.drawable.circle_background);
	}
	
	/**
	 * 刷新listview
	 */
	public void refresh_view(){
		// Null-safe, because handler messages can call this before the adapter exists.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void beforeEveryVisable() {
		
	}

	@Override
	protected void afterEveryInVisable() {
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
	}

	@Override
	protected void beforeDestory() {
		
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 brings a content Uri that is turned into a file path; 101 uses the file the
		// list view supplies. Both are passed on to the crop step.
		if (requestCode == 100 && data != null) {
				GetPhotoutil.startListHeadPhotoZoom(MyShareActivity.this,FileUtils.Uri2path(data.getData(), this));
		} else if (requestCode == 101) {

			if (FileUtils.isfilesExist(sListView.GetFile().getAbsolutePath())) {
				Log.e("path", sListView.GetFile().getPath());
				GetPhotoutil.startListHeadPhotoZoom(MyShareActivity.this,sListView.GetFile().getAbsolutePath());
			}
		} else if (requestCode == 102) {
			// Request 102 brings the cropped image as bytes under "bitmap", which are decoded and
			// uploaded as the new background.
			if (data != null) {
				byte[] bis =data.getByteArrayExtra("bitmap");
				Bitmap bitmap  = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				
				if(bitmap!=null){
					if(HttpConnection.checkNet(this)){
						final LoadingDialog loadDialog = new LoadingDialog(MyShareActivity.this, "正在保存...", false);
						loadDialog.show();
						new Thread(){
							public void run() {
								// Gives this worker thread a Looper, so anything inside the upload
								// call that needs one on the current thread can run.
								Looper.prepare();
    		    				   UserInfo friendUser = FoundCircleHttpUtils.updateBgImg(MyShareActivity.this, userInfo, bitmap);
			    				    if(friendUser!=null){
			    				    	 loadDialog.dismiss();
			    				    	 // The new background URL is stored in userInfo and in
			    				    	 // preferences before the UI is told.
			    				    	 MyShareActivity.userInfo.setBgImageUrl(friendUser.getBgImageUrl());
			    				    	 SharePreferenceUtil.saveUser(MyShareActivity.this, userInfo);
			    				    	 msg_mHandler.sendMessage(msg_mHandler.obtainMessage(HER_SHARE_MSG, bitmap));
			    				    	/*****将btimapData传至SD卡上*****/
		    						     File sdcardTempFile = new File(FileUtils.getsdDir()+ "/ZhuiZhui/",userInfo.getId()+"head_icon.jpg");
		    							 Photo.Save_Photo(bitmap, sdcardTempFile);
			    						 
			    					
			    				    }else{
			    				    	 loadDialog.dismiss();
			    				    }
							    Looper.loop();
							}; }.start();
							}
						}
					}
				}else  if (requestCode == MY_SHARE_MSG) {
				if (data != null) {
					GroupShareMessage msg = (GroupShareMessage) data.getExtras().getSerializable("GroupShareMessage");
					addShareInfo(msg, true);
			}
		}
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
     /**
     * 加载数据
     * @return
     */
	public static List<GroupShareMessage> loadMoreData() {
		
		// A blocking network call, so callers must not run it on the main thread, where Android
		// throws NetworkOnMainThreadException. It reads the static userInfo, currentIndex and uid.
		LinkedList<GroupShareMessage>  list  = FoundCircleHttpUtils.queryShareInfoList(userInfo,currentIndex , uid,10);
		// Same day-header marking as RECEIVER_MSG, but temp starts empty for each batch, so a
		// batch's first item can get a header even when the previous batch ended on the same day.
		String temp = "";
		for (GroupShareMessage m : list) {
			String date = DateUtil.toYDTime(m.getshare_time());
			if (temp.equals(date)) {
				m.isShow = false;
			} else {
				String str = new Date().getTime()+"";
				String s_date = DateUtil.toYDTime(str);
				if(s_date.equals(date)){
					m.isShow = false;
				}else{
					m.isShow = true;
				}
			}
			temp = date;
		}
		// Raised whatever the result; FRESH_MORE_MSG takes it back when the batch is empty.
		currentIndex+=10;
		return list;
	}

	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.sureBtn:
			// The right-hand "消息" button opens the group message screen.
			startActivity(new Intent(this,GroupNewMessageActivity.class));
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume; it opens FriendItemActivity with the listed uid passed as a
		// string, e.g. "42".
		sListView.setUser_Listener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyShareActivity.this,FriendItemActivity.class);
				Bundle uidbundle = new Bundle();
				uidbundle.putString("uid", uid+"");
				intent.putExtras(uidbundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_myshare_listview);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext  = (TextView) findViewById(R.id.tview_title);
		right_btn = (TextView) findViewById(R.id.sureBtn);
		right_btn.setOnClickListener(this);
		sListView =(MyshareImgListView) findViewById(R.id.xListView);
		titleNext.setText("我的分享");
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("消息");
		userInfo = SharePreferenceUtil.getUser(this);
		sListView.setHandler(msg_mHandler);
		// Static state outlives earlier instances of this activity, so scroll state and the offset
		// are reset here; 10 matches the first page loaded below with offset 0 and size 10.
		MyshareImgListView.ONSCROPLL_STATE = 1;
		currentIndex = 10;
		
        Bundle bundle = getIntent().getExtras();
		// Defaults to the signed-in user unless the intent names another uid.
		MyShareActivity.uid = userInfo.getId();
		if(bundle != null){
			
			// getLong returns 0 when the key is absent and autoboxes to a non-null Long, so
			// containsKey is what decides.
			Long  uid = bundle.getLong("uid");
			if(bundle.containsKey("uid") && uid !=null){
				MyShareActivity.uid = uid;
				
			}else
				MyShareActivity.uid = userInfo.getId();
		}
		
		if(MyShareActivity.uid.longValue() == userInfo.getId()){
			sListView.isme = false;
			
		}else
			sListView.isme  = true ;
		sListView.imageheight = 90;
		// The signed-in user's cached background is shown at first, even for another user's list;
		// CHANGE_SHARE_MSG later replaces it.
		sListView.setImageBitmap(get_head_bg(userInfo.getId()));
		if(!TextUtils.isEmpty(userInfo.getHeadImageUrl()))
			MyApplication.getIns().display(userInfo.getHeadImageUrl(), sListView.iv_user_icon,R.drawable.icon_defaulthead_small);
		sListView.setUserName(userInfo.getNickName());
		sListView.setUserSignture(userInfo.getSignature());
		adapter = new MyShareAdapter(share_List, this,MyShareActivity.uid);
		initMessages(0, 10, MyShareActivity.uid);
	}
	
	/**
	 * 添加分享消息
	 * @param msg
	 * @param isAdd
	 */
	public void addShareInfo(final GroupShareMessage msg,boolean isAdd){
		// With isAdd false the message is not inserted, so only its state is reset and the list
		// redrawn.
		if(isAdd)
		share_List.add(0, msg);
		// 1 marks an upload in progress; a failed upload sets 2 below.
		msg.isSuccess = 1;
		refresh_view();
		// The upload starts 2 seconds later, and the network call runs on a new thread because the
		// runnable itself runs on the UI thread.
		msg_mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new Thread(){	public void run() {
					List<GroupShareMessage> list = FaceHttp.createShareInfo(MyShareActivity.this.context, msg);
					if(list.size() > 0){
						// On success the local copy, keyed by share_time, is deleted. The
						// placeholder is removed on the UI thread, and since the removal and
						// ADD_MORE_MSG go to the same handler, it is gone before the server's list
						// is inserted at the top.
						GroupShareMessageDBManager.getIns(). deleteGroupShareMessage(MyShareActivity.this.context, msg.share_time);
						msg_mHandler.post(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < share_List.size(); i++) {
									if (msg.getshare_time().equals(share_List.get(i).getshare_time())) {
										share_List.remove(i);
										break;
									}
								}
							}
						});
						msg_mHandler.sendMessage(msg_mHandler.obtainMessage(ADD_MORE_MSG, list));
					} else {
						// On failure the post stays in the list marked 2, and it is saved to the
						// local database.
						msg.isSuccess = 2;
						msg_mHandler.sendEmptyMessage(UPDATE_ADAPTER);
						GroupShareMessageDBManager.getIns().saveOrUpdateGroupShareMessage(MyShareActivity.this.context,msg);
					}
				};
				}.start();
				
			}
		},2000);
	}
}
