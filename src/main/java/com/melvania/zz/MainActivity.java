/*
 * Runs the app's main screen: four pages in a ViewPager, each tied by index to a bottom button and
 * handed to a helper class that fills it. initView builds the pages and must run before anything
 * else, since it sets the static instance and hudong_msgnum, registers a broadcast receiver and
 * starts a background fetch of user settings. mHandler is the shared hub: the settings thread, the
 * receiver and the back-key logic all post to it, and it handles every message on the main thread.
 * The current page index is kept in shared preferences under "CurrentPageIndex", which the static
 * setHudong_Msg_Count reads to decide whether the interaction badge is shown or cleared.
 * onActivityResult routes the picked, captured and cropped photo results to
 * MainActivityCircle.mImgListView.
 */
package com.melvania.zz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.SettingMessage;
import com.melvania.zz.bean.UserApply;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Data;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.Photo;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.zhuizhuime.PhoneNumberChangeActivity;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**主窗体
 */
public class MainActivity extends BaseActivity  {
	/**
	 * A what code for mHandler; on receipt, the star page's refushFriend runs.
	 */
	public final static int REFRESH_DATA_TAG = 65;
	private ViewPager viewpager;
	private List<View> list;
	private List<View> bottomBtnList;
	private MainActivityStar mstar;
	private MainActivityCircle mCircle;
	private NotificationManager mNotificationManager=null;
	/**
	 * Set in initView, then used as the dialog's context and as the context for saving the user
	 * from the upload thread.
	 */
	public static MainActivity instance;
	/**
	 * Compared against resultCode, not requestCode, in onActivityResult, and only reached when
	 * requestCode is not 100, 101 or 102.
	 */
	public static final int ShareInfo_ForResult = 999;
	private View v01, v02, v03,v04;
	/**
	 * Back-press window: the first press sets this to true, and mHandler resets it on any message
	 * it handles, including the empty message posted 3000 ms later.
	 */
	private boolean isExit = false;//设置一个标志，进行判断
	private MyBroadCaseReceiver receiver;
	private DbUtils dbUtils;
	// 用于存放互动消息数量
    public static TextView hudong_msgnum;

	@Override
	protected void initView(Bundle savedInstanceState) {
		Data.context=getApplicationContext();
		setContentView(R.layout.activity_main); 
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		instance=this;
		//设置图层
		list = new ArrayList<View>();
		bottomBtnList = new ArrayList<View>();
		
		dbUtils = DbUtils.create(this,"UserApply");
		// Page order matters: onPageSelected highlights button i for page i, and
		// setHudong_Msg_Count treats index 2 (activity_groupfriends_main) as the page that clears
		// the badge.
		v01 = createView(R.layout.main_view_02);
		v02 = createView(R.layout.myfloor);
		v03 = createView(R.layout.activity_groupfriends_main);
		v04 = createView(R.layout.main_view_me);
	
		bottomBtnList.add(findViewById(R.id.bottomBtn01));
		bottomBtnList.add(findViewById(R.id.bottomBtn02));
		bottomBtnList.add(findViewById(R.id.bottomBtn03));
		bottomBtnList.add(findViewById(R.id.bottomBtn04));
		// The activity itself is the listener, and onClick maps each button id to its page index.
		for (View btn : bottomBtnList) {
			btn.setOnClickListener(this);
		}
		
		list.add(v01);
		list.add(v02);
		list.add(v03);
		list.add(v04);
		// The adapter reuses these four view objects, so a page keeps its state when it is removed
		// and added back.
		viewpager.setAdapter(new ViewPagerAdapter(list));
		viewpager.setOnPageChangeListener(new ViewPagerPageChangeListener());
		viewpager.setCurrentItem(0);
		// Without this, setHudong_Msg_Count would read the index stored last, for example 2 from
		// an earlier run, and clear the badge instead of showing it.
		SharedPreferenceTools.putInt(this, "CurrentPageIndex", 0);// 已在第 0 页时不会调 onPageSelected
		
		// Set by hand for the same reason, because onPageSelected does not run for the first page.
		findViewById(R.id.bottomBtn01).setSelected(true);
		
		// 底部互动消息数量
		hudong_msgnum = (TextView) findViewById(R.id.hudong_msgnum);
        
		//将页面加入类
		new MainActivityDiscover(this,v02);
		// Only the star and circle helpers are kept: unregister, refushFriend and addShareInfo are
		// called on them later, while the other two helpers only need constructing.
		mstar = new MainActivityStar(this, v01);
		mCircle = new MainActivityCircle(this,v03);
		new MainActivityMe(this, v04);
		
		// userInfo comes from the base class; when getMobileVerify returns 0, a dialog is shown
		// whose button closes it and opens PhoneNumberChangeActivity.
		if (userInfo.getMobileVerify()==0)
		{
			//提示绑定手机号码
			final DeleteDialog dialog = new DeleteDialog(instance);
			dialog.setTitle(getResources().getString(R.string.put_bangding_phone));
			dialog.setMyListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					startActivity(new Intent(instance,PhoneNumberChangeActivity.class));
				}
			});
			dialog.show();
		}
		
		//查询下设置
				new Thread()
				{
					// Runs the settings request off the main thread and hands the result to
					// mHandler as what 1001, so SettingMessageTips.saveUserSetting runs on the
					// main thread.
					public void run()
					{
						// 初始化消息队列
						Looper.prepare();
						
						try {
                            SettingMessage setmessage=   SettingHttpUtils.getUserSetting();
                            
                            Message ChaseMemsg = mHandler.obtainMessage(1001);
							ChaseMemsg.obj = setmessage;
							mHandler.sendMessage(ChaseMemsg);

				        } catch (Exception e) {
				            throw new RuntimeException(e);
				        }
				        
						Looper.myLooper().quit();
			            
			        }
				}.start();
		
		// Resets the unread counter used by setMsgNotification and the app-wide exit flag, which
		// the back key sets and onResume clears again.
		MyApplication.totalMsg = 0;
		MyApplication.isExit = false;
		//注册广播接收者
		receiver = new MyBroadCaseReceiver();
		IntentFilter filter = new IntentFilter();
		// Broadcasts with this custom action reach MyBroadCaseReceiver until onDestroy unregisters
		// it.
		filter.addAction("com.chen.myReceiver");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void beforeEveryVisable() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Needs mstar to exist, so this depends on initView having run.
		mstar.unregister();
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
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there. Each
	 * message first clears isExit, so any message closes the back-press window.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
			switch (msg.what) {
			case REFRESH_DATA_TAG:
				
				mstar.refushFriend();
				break;
			case 1000:
				// Posted when the receiver gets a type 1 broadcast, so that the star page's
				// message indicator is updated on the main thread.
				MainActivityStar.setStarMsg(MainActivity.this,0);
				break;
			case 1001:
				SettingMessage setmessageluser=(SettingMessage) msg.obj;
				SettingMessageTips.saveUserSetting(MainActivity.this, setmessageluser);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View view) {
		if (R.id.bottomBtn01 == view.getId()) {
			// Passing false jumps without animation; onPageSelected still runs and updates the
			// buttons and the badge.
			viewpager.setCurrentItem(0,false);
		} else if (R.id.bottomBtn02 == view.getId()) {
			viewpager.setCurrentItem(1,false);
		} else if (R.id.bottomBtn03 == view.getId()) {
			viewpager.setCurrentItem(2,false);
		} else if (R.id.bottomBtn04 == view.getId()) {
			viewpager.setCurrentItem(3,false);
		}
	}
	class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			// Leaves exactly one button selected, the one whose index equals the page.
			for (int i = 0; i < bottomBtnList.size(); i++) {
				if (position == i) {
					bottomBtnList.get(i).setSelected(true);
				} else {
					bottomBtnList.get(i).setSelected(false);
				}
			}
			
			// 记录当前页面，并刷新互动消息数量
            SharedPreferenceTools.putInt(MainActivity.this, "CurrentPageIndex",
                    position);
            // Passing false stores the count unchanged and only redraws the badge for the new
            // page; on page 2 it is reset to 0.
            setHudong_Msg_Count(MainActivity.this, false);
			
		}

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called for back, so the activity is never finished directly; ToQuitTheApp
		// decides instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){
            ToQuitTheApp();
            MyApplication.isExit = true;
            return false;
        }
			
		return super.onKeyDown(keyCode, event);
	}
	//再按一次退出程序
	private void ToQuitTheApp(){
	// A second press within the window sends the user to the home screen, then after 1500 ms
	// finishes this activity and calls killMyProcess.
	if (isExit) {
            Intent in = new Intent(Intent.ACTION_MAIN);  
            in.addCategory(Intent.CATEGORY_HOME);  
            startActivity(in);  

			new Handler().postDelayed(new Runnable() {
				public void run() {
					MainActivity.this.finish();
					killMyProcess();
				}
			}, 1500);
		}
		else{
					isExit = true;
					toast("再按一次退出");
					// What 0 matches no case, so its only effect is the isExit reset at the top of
					// handleMessage, which closes the window after 3000 ms.
					mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.isExit = false;
		// 连接openfire
		Intent intent = new Intent(MainActivity.this, XmppService.class);
		startService(intent);

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 100 carries a picked image URI, which is turned into a file path before
		// cropping; request 101 crops the file held by mImgListView, but only if that file exists.
		if(requestCode==100 && data!=null)
		{
			//准备取当前选定的imgListView
			MainActivityCircle.mImgListView.removeview();
			GetPhotoutil.startListHeadPhotoZoom(this, FileUtils.Uri2path(data.getData(),MainActivity.this));
		}
		else if(requestCode==101)
		{
			if(FileUtils.isfilesExist(MainActivityCircle.mImgListView.GetFile().getAbsolutePath()))
			{
				Log.e("path",MainActivityCircle.mImgListView.GetFile().getPath());
				MainActivityCircle.mImgListView.removeview();
				//准备设置当前选定的imgListView
				GetPhotoutil.startListHeadPhotoZoom(this,MainActivityCircle.mImgListView.GetFile().getAbsolutePath());
			}
		}
		else if(requestCode==102)
		{ //获得设置回来的图片
			// Request 102 returns the cropped image as bytes in the "bitmap" extra. The image is
			// decoded, shown in the circle header, uploaded on a background thread and saved
			// locally.
			if (data != null) {
				  byte[] bis = data.getByteArrayExtra("bitmap");  
				  final Bitmap bitmap=BitmapFactory.decodeByteArray(bis, 0, bis.length);
				 if(bitmap!=null)
				 {
					 MainActivityCircle.mImgListView.removeGroupNewsHeader();
					 MainActivityCircle.mImgListView.removeview();
					 MainActivityCircle.mImgListView.setImageBitmap(bitmap);
					 MainActivityCircle.mImgListView.invalidate();
					 MainActivityCircle.mImgListView.setUserName(userInfo.getNickName());
					 MainActivityCircle.mImgListView.setUserSignture(userInfo.getSignature());
					 MainActivityCircle.mImgListView.setBtnShareSelector(true);
					
					 MainActivityCircle.setGroupNewsMessageCount(this, null,false);
					//上传当前图片信息
					 new Thread(){
						 public void run() {
							// On success, the new image URLs are copied into the shared userInfo
							// and saved from this background thread.
							UserInfo newuser= FoundCircleHttpUtils.updateBgImg(MainActivity.this, userInfo, bitmap);
						
							if(newuser!=null)
							{
								userInfo.setBgImageUrl(newuser.getBgImageUrl());
								userInfo.setHeadImageUrl(newuser.getHeadImageUrl());
								SharePreferenceUtil.saveUser(instance, userInfo);
								System.out.println("图片设置成功");
							}
						};
					 }.start();

					 //图片保存到本地
					 File file = new File(FileUtils.getsdDir() + "/ZhuiZhui/", (userInfo.getId() + "")
					 	+ "head_icon.jpg");
					 Photo.Save_Photo(bitmap, file);
				 }
			}
		} else if (resultCode == ShareInfo_ForResult) {
			GroupShareMessage msg = (GroupShareMessage) data.getExtras().getSerializable("GroupShareMessage");
			mCircle.addShareInfo(msg, true);
		}
	}
    // 这是一个广播，用来接受两条消息，好友请求，添加好友请求确认
	class MyBroadCaseReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Bundle bd = intent.getExtras();
			// type defaults to 0 when the extra is missing; only type 1 leads to further work, by
			// posting what 1000.
			int type = bd.getInt("type", 0);
			UserApply userApply;
			switch (type) {
			case 1:
				userApply = (UserApply) bd.get("applyFriendMsg"); //加好友请求
			 
				mHandler.sendEmptyMessage(1000);
				
				break;

			case 2:
				userApply = (UserApply) bd.get("addFriendMsg"); //好友确认
				break;

			}
		}
	}
	
	/**设置互动消息数量
     */
    public static void setHudong_Msg_Count(Context context, boolean isAdd) {
        // The count persists across calls; with isAdd true, a stored 5 becomes 6 before it is
        // written back.
        int groupNewsMessageCount = SharedPreferenceTools.getInt(context,
                "GroupNewsMessageCount");
        if (isAdd) {
            groupNewsMessageCount += 1;
        }
        SharedPreferenceTools.putInt(context, "GroupNewsMessageCount",
                groupNewsMessageCount);

        int currentPageIndex = SharedPreferenceTools.getInt(context,
                "CurrentPageIndex");

        // Requires hudong_msgnum, which initView sets. Away from page 2, 120 shows "99+", 6 shows
        // "6" and 0 hides the badge; on page 2 the stored count is reset to 0 and the badge
        // hidden.
        if (currentPageIndex != 2) {
            if (groupNewsMessageCount > 99)
            {
            	hudong_msgnum.setVisibility(View.VISIBLE);
                hudong_msgnum.setText("99+");
            }
            else if (groupNewsMessageCount > 0) {
            	hudong_msgnum.setVisibility(View.VISIBLE);
                hudong_msgnum.setText(groupNewsMessageCount + "");
            } else {
            	hudong_msgnum.setVisibility(View.GONE);
            }
        } else {
            SharedPreferenceTools.putInt(context,
                    "GroupNewsMessageCount", 0);
            hudong_msgnum.setText("0");
            hudong_msgnum.setVisibility(View.GONE);
        }
    }
	
    //设置通知栏消息
	public void setMsgNotification(String str)
    {
    	// Builds a status-bar notification whose ticker is the given text.
    	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
        //定义通知栏展现的内容信息  
        int icon = R.drawable.icon_b;           
           
        CharSequence tickerText = str;             
        long when = System.currentTimeMillis();       
        Notification notification = new Notification(icon, tickerText, when);   
        // The notification is removed once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        
        // When totalMsg is nonzero it is incremented and the text replaced with a summary; for
        // example, 2 becomes 3 and the text reads 3 unread messages. At zero, the given text is
        // used unchanged.
        if (MyApplication.totalMsg != 0) {
    			MyApplication.totalMsg++;

        	//提醒多条未读信息
        	str = "您有" + MyApplication.totalMsg + "条未读信息";
        }
       
        //定义下拉通知栏时要展现的内容信息        
        Context context = getApplicationContext();                     
        CharSequence contentTitle = "追追";      
        CharSequence contentText = str;    
        
        Intent notificationIntent = new Intent(this, MainActivity.class);             
        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
       
        // The notification is posted with the fixed id 1, so each call replaces the previous one
        // instead of stacking.
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
          
        //用mNotificationManager的notify方法通知用户生成标题栏消息通知  
        mNotificationManager.notify(1, notification);  
    }
	
	/**
	 * ViewPager适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private List<View> list = null;

		public ViewPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which is why isViewFromObject can compare
			// by identity.
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

}
