/*
 * Chat settings screen for one friend, built from the UserInfo passed under "user_chat". The two
 * switches call Setfriends with event 402 (new-message notices) or 401 (forced chat) and type 1 or
 * 0. On success its worker thread posts 1000 or 2000 to the handler, which saves the switch state
 * in SettingMessageTips. A chat background picked by camera or album comes back through
 * onActivityResult, which uploads it on a worker thread and drives the upload dialog with handler
 * codes 1001 and 3000.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.HttpDialog;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.net.ChatHttpUtils;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.widget.SwitchButton;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名：FriendChatItemActivity
 */
public class FriendChatItemActivity extends BaseActivity{

	private ImageView backBtn;//返回按钮
	private TextView titleNext;//标题
	private RoundImageView headImg;//用户的头像
	private TextView tview_nickName;//用户的昵称
	private ImageView iview_addgroup;//添加群聊
	private SwitchButton set_newmsg;//新消息提醒
	private SwitchButton set_chatmsg;//聊天强制
	private RelativeLayout setchatBg_rlayout;//设置聊天背景
	private RelativeLayout clearmsg_rlayout;//清除聊天记录
	private UserInfo userMsg;
	/**
	 * Local store of both switch settings; the saved flags are the inverse of the switch states,
	 * so a saved true means the switch shows off.
	 */
	private SettingMessageTips NewMessage_data;
	/**
	 * Upload progress dialog, created in onActivityResult before the upload thread starts, then
	 * shown by handler code 1001 and dismissed by 3000.
	 */
	private HttpDialog dialog;
	/**
	 * Camera output target set when the camera option is picked; request 101 reads the same object
	 * back, so it must not be replaced in between.
	 */
	private File file;
	private Context context;
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_friendchat_item);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		iview_addgroup = (ImageView) findViewById(R.id.iview_addgroup);
		titleNext = (TextView) findViewById(R.id.tview_title);
		tview_nickName = (TextView) findViewById(R.id.tview_nickName);
		//自定義消息通知的view
		set_newmsg = (SwitchButton) findViewById(R.id.set_newmsg);
		set_chatmsg = (SwitchButton) findViewById(R.id.set_chatmsg);
		//设置聊天背景
		setchatBg_rlayout = (RelativeLayout) findViewById(R.id.setchatBg_rlayout);
		//清除聊天记录
		clearmsg_rlayout = (RelativeLayout) findViewById(R.id.clearmsg_rlayout);
		titleNext.setText("聊天信息");
		//用户头像
		headImg = (RoundImageView) findViewById(R.id.headImg);
		backBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		iview_addgroup.setOnClickListener(this);
		setchatBg_rlayout.setOnClickListener(this);
		clearmsg_rlayout.setOnClickListener(this);
		// The friend arrives as a serialized UserInfo under "user_chat", and its id drives every
		// server call and database update below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userMsg = (UserInfo) bundle.getSerializable("user_chat");
			tview_nickName.setText(userMsg.getNickName());
			if (!TextUtils.isEmpty(userMsg.getHeadImageUrl())) {
				MyApplication.getIns().display(userMsg.getHeadImageUrl(),headImg,R.drawable.icon_defaulthead_small);
			}
		}
		//新消息提示
		NewMessage_data=new SettingMessageTips(this,Constants.zhuizhui_path);
		// Each switch shows the inverse of its stored flag, matching the inversion written back by
		// handler cases 1000 and 2000.
		set_newmsg.setChecked(!NewMessage_data.getNewmsg(this));
		set_chatmsg.setChecked(!NewMessage_data.getChatmsg(this));
		final String uid = String.valueOf(userMsg.getId());
		// Single-element list holding the friend id as text, the form passed to
		// SettingHttpUtils.setSettingUsers as the user list.
		final List<String> list = new ArrayList<String>();
		list.add(uid);
		set_newmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checked sends type 1 and writes 0 to the local notify column; unchecked sends
				// type 0 and writes 1, so the column runs opposite to the switch. The column is
				// written at once, before the server replies, while SettingMessageTips changes
				// only after a successful reply.
				if(isChecked==true){
					//setting
					Setfriends(402, list, 1, FriendChatItemActivity.this);
					UserInfoDBManager.getInstance(context, false).updateIsNewMessageNofity(userMsg.getId(), 0);
				}else{
					//remove
					Setfriends(402, list, 0, FriendChatItemActivity.this);
					UserInfoDBManager.getInstance(context, false).updateIsNewMessageNofity(userMsg.getId(), 1);
				}
				
			}
		});
		set_chatmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Forced chat is only sent to the server here; its local flag is saved by handler
				// case 2000 once the request succeeds.
				if(isChecked==true){
					//强制聊天
					Setfriends(401, list, 1, FriendChatItemActivity.this);
				}else{
					//不需要强制聊天
					Setfriends(401, list, 0, FriendChatItemActivity.this);
				}
			}
		});
		
		
	}
	
	
	/**
	 * Created on the main thread, so worker threads use it to reach the UI: 1000 and 2000 save
	 * switch state, 1001 shows the upload dialog and 3000 ends an upload.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				//新消息通知
				NewMessage_data.set_Newmsg(FriendChatItemActivity.this, set_newmsg.isChecked() == false ? true : false);
				break;
			case 2000:
				//聊天强制
				NewMessage_data.set_Chatmsg(FriendChatItemActivity.this, set_chatmsg.isChecked() == false ? true : false);
				break;
			case 1001:
				if(dialog!=null){
					dialog.show();
				}
				break;
			case 3000:
				if(dialog!=null){
					dialog.dismiss();
					Toast.makeText(FriendChatItemActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				}
				// Result code 111 goes back to the caller; 3000 is sent from a finally block, so
				// this runs whether or not setChatBackground threw.
				Intent intent = new Intent(FriendChatItemActivity.this,ChatActivity.class);
				setResult(111, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 设置好友的聊天强制（401）以及新消息是否提醒（402），请求成功时发消息
	 */
	public void Setfriends(final int event,final List<String> s,final int type,
			final Context context){
		// Dialog is created and shown on the calling thread; the blocking HTTP call then runs on a
		// new thread.
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在保存...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				// Gives this worker thread a Looper, which the Toasts below need on the thread
				// that makes them.
				Looper.prepare();
				Boolean boo = SettingHttpUtils.setSettingUsers(event,s,type,context);
				if(boo){
					loadDialog.dismiss();
					Toast.makeText(FriendChatItemActivity.this, R.string.setting_sucess, Toast.LENGTH_SHORT).show();
					// Any event other than 401 is treated as the 402 notify setting.
					if(event== 401){
						handler.sendEmptyMessage(2000);
					}else{
						//新消息提醒
						handler.sendEmptyMessage(1000);
					}
					
				}
				else{
					loadDialog.dismiss();
					Toast.makeText(FriendChatItemActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			};
		}.start();
	}
	
	
	/**
	 * Option one opens the camera under request code 101; option two hands off to GetPhotoutil for
	 * the album, and onActivityResult handles album results under request code 0.
	 */
	private void Show_Setting_bg_Dia() {
		final SecondItemDialog Photo_Dialog = new SecondItemDialog(this);
		Photo_Dialog.setText_one(getResources().getString(R.string.photo));
		Photo_Dialog.setText_two(getResources().getString(R.string.pic_from_photo_album));
		Photo_Dialog.setOneListener(new View.OnClickListener() {
			public void onClick(View v) {
				Photo_Dialog.dismiss();
				// 用来存放相机拍摄后的图片
				file = new File(Environment.getExternalStorageDirectory() + "/ZhuiZhui/" + "Camera/",
								String.valueOf(System.currentTimeMillis()) + ".jpg");
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String path = file.getPath();
				Uri imageUri = Uri.fromFile(file);
				openCameraIntent.putExtra("path", path);
				// EXTRA_OUTPUT makes the camera write to file, so request 101 reads the photo from
				// there, not from the returned Intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, 101);
			}
		});
		Photo_Dialog.setTwoListener(new View.OnClickListener() {

			public void onClick(View v) {
				Photo_Dialog.dismiss();
				GetPhotoutil.geTalbumPhoto(FriendChatItemActivity.this);
			}
		});
		Photo_Dialog.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick is only logged and nothing is uploaded.
		if (resultCode != RESULT_OK) {
			Log.e("ActivityResult resultCode error", "ActivityResult resultCode error");
		}
		else if (requestCode == 0) {
			// Album result: the content Uri is turned into a file path by querying its DATA column
			// and reading the first row.
			Uri originalUri = data.getData();
			String[] proj = { Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
			cursor.moveToFirst();
			final String path = cursor.getString(column_index);
			dialog = new HttpDialog(this, "正在上传...", true);
			new Thread(){
				@Override
				public void run() {
					// The dialog was built above on the main thread; 1001 makes the handler show
					// it there as well.
					handler.sendEmptyMessage(1001);
					try {
						// Exceptions from the upload are swallowed, and finally still sends 3000
						// so the dialog closes and the screen finishes.
						ChatHttpUtils.setChatBackground(FriendChatItemActivity.this, path);
					} catch (Exception e) {
					}finally{
						handler.sendEmptyMessage(3000);
					}
				}
			}.start();
		}else if(requestCode == 101){
			// Camera result: uploads only if the camera really wrote the file, otherwise nothing
			// happens.
			if (file.exists()) {
				dialog = new HttpDialog(this, "正在上传...", true);
				new Thread(){
					public void run() {
						handler.sendEmptyMessage(1001);
						try {
							ChatHttpUtils.setChatBackground(FriendChatItemActivity.this, file.getAbsolutePath());
						} catch (Exception e) {
						}finally{
							handler.sendEmptyMessage(3000);
						}
					};
				}.start();
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg:
			//跳到用户空间
			Intent intent = new Intent(FriendChatItemActivity.this,FriendItemActivity.class);
			Bundle b = new Bundle();
			// Id is sent as text under "uid"; a non-empty value makes FriendItemActivity look the
			// user up with searchFriends.
			b.putString("uid", userMsg.getId()+"");
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.iview_addgroup:
			Intent intentadd = new Intent(FriendChatItemActivity.this,GroupChatActivity.class);
			startActivity(intentadd);
			break;
		case R.id.setchatBg_rlayout:
			Show_Setting_bg_Dia();
			break;
		case R.id.clearmsg_rlayout:
			final DeleteDialog dialog = new DeleteDialog(this);
			dialog.setTitle(getResources().getString(R.string.sure_clean_tips));
			dialog.setMyListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Removes this friend's stored chat history through ChatDBManager by user id;
					// no server call is made here.
					ChatDBManager.getInstance(getApplicationContext(), false).delete(userMsg.getId());
					Toast.makeText(FriendChatItemActivity.this, R.string.clean_up_finish, Toast.LENGTH_SHORT).show();
				}
			});
			dialog.show();
			break;
		case R.id.scan_rlayout:
			Intent intent_guild = new Intent();
			Bundle bundle = new Bundle();
			// An empty string is passed as the guild detail.
			bundle.putSerializable("guild_detail","");
			intent_guild.putExtras(bundle);
			intent_guild.setClass(FriendChatItemActivity.this, MultiGuildMsgActivity.class);
			startActivity(intent_guild);
			break;
		default:
			break;
		}
		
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
	public void executeTaskResult(BaseTask task, Object result) {
		
	}

}
