/*
 * A bottom sheet of actions on the friend shown by a FriendItemActivity, whose friend id and name
 * are read once in the constructor. onClick closes the sheet and then opens the remark or
 * complaint screen, hands removal to DialogItemSelects with the caller's handler, or calls addHei.
 * addHei and deleFriend each post to the server on a new thread and report the outcome by toast.
 * On success they hand off through handlers: for addHei, the inner handler clears the friend's
 * chat records, records the uid locally, broadcasts two refresh intents and finishes the activity.
 */
package com.melvania.zz.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuichatactivity.ComplaintActivity;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuichatactivity.ModifyRemarkActivity;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态弹出底部选择卡，点击事件
 * 加入黑名单，移除，举报功能，删除数据库中数据
 */

public class UserItemPopupWindow extends Dialog implements View.OnClickListener {
	
	private FriendItemActivity activity ;
	private String uid;
	private String name; 
	
	/**
	 * The caller's handler; it goes to DialogItemSelects with code 66 and receives the 506 message
	 * carrying the refreshed user list from deleFriend.
	 */
	private Handler mHandler;
	
	private static final int ADD_DATA_FINISH = 35;
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the dialog, and handleMessage runs there rather than on the worker thread of addHei.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {		
			    case ADD_DATA_FINISH: 		    
						// Chat records are deleted before the is_refush broadcast so its receivers
						// reload data without them. Then come the local addHei record and the
						// is_friend_refush broadcast, both on the same "myui_refush" action, and
						// finally the friend screen closes.
						ChatDBManager.getInstance(activity,false).delete(Long.valueOf(uid));
						Intent intent = new Intent();
						intent.setAction("myui_refush");
						intent.putExtra("is_refush", true);
						activity.sendBroadcast(intent);
						
					    UserInfoDBManager.getInstance(activity, false).addHei(uid);
						Intent intent11 = new Intent();
						intent11.setAction("myui_refush");
						intent11.putExtra("is_friend_refush", true);
						activity.sendBroadcast(intent11);
					    
					    activity.finish();
					break;
			  }
			}
  };

	public UserItemPopupWindow(FriendItemActivity context,final Handler mHandler) {
		super(context,R.style.BottomDialogStyle);
		this.activity = context;
		this.mHandler = mHandler;
		// Stored as text; Long.valueOf turns it back into a number for ChatDBManager.delete.
		this.uid = context.getFriendId()+"";
		this.name = context.getName();
		
		View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_useritem_selectres, null);

		ViewGroup.LayoutParams finalParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(layout, finalParams);

		setContentView(layout);

       // 嵌套的5个Orderitem
		layout.findViewById(R.id.modifyremark_btn).setOnClickListener(this);
		layout.findViewById(R.id.joinhei_btn).setOnClickListener(this);
		layout.findViewById(R.id.remove_btn).setOnClickListener(this);
		layout.findViewById(R.id.complain_btn).setOnClickListener(this);
		layout.findViewById(R.id.cancle_btn).setOnClickListener(this);
		
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = activity.getScreenWidth();
		onWindowAttributesChanged(lp);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public void onClick(View v) {
		int id = v.getId();
		// Dismissing before the switch closes the sheet for every button, whichever branch runs.
		dismiss();
		switch (id) {
		case R.id.modifyremark_btn:// 修改备注
			Intent intent = new Intent();
			   Bundle bundle = new Bundle();
			   bundle.putString("uid", uid);
			   intent.putExtras(bundle);
			   intent.setClass(activity, ModifyRemarkActivity.class);
			   activity.startActivity(intent);
			break;
		case R.id.joinhei_btn: // 加入黑名单
			// Passes the inner handler, so a successful response triggers its ADD_DATA_FINISH
			// cleanup.
			addHei(handler,uid,1);
			break;
		case R.id.remove_btn: // 移除
			// Removal goes through a separate DialogItemSelects built with the caller's handler
			// and code 66; the id and name are set on it before show.
			DialogItemSelects Delete_Friend_Dialog = new DialogItemSelects(activity,mHandler, 66);
			Delete_Friend_Dialog.setId(uid);
			Delete_Friend_Dialog.setName(name);
			Delete_Friend_Dialog.show();
	
			break;
		case R.id.complain_btn:// 举报
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", -1);
			intent1.putExtras(bundle1);
			intent1.setClass(activity, ComplaintActivity.class);
			activity.startActivity(intent1);
			break;
		case R.id.cancle_btn:// 取消
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public void deleFriend(final String uid){

				final LoadingDialog loadDialog = new LoadingDialog(activity,"正在删除...",true);
				loadDialog.show();

				new Thread(){
					public void run() {
						try {
							// Looper.prepare lets Toast.makeText run on this worker thread;
							// Looper.loop at the end then processes the queue so those toasts
							// appear.
							Looper.prepare();
							JSONObject paramsKey = new JSONObject();
							paramsKey.put("friendId", uid);
							paramsKey.put("token", UserInfo.token);
							// The JSON text itself is appended after the '?' of the URL rather
							// than as key=value pairs.
							String params = String.valueOf(paramsKey);
							String urlPath = Constants.BASE_API1
									+ "/friend/deleteFriend.do?" + params;
							HttpConnection http = new HttpConnection(urlPath,
									Request_TYPE.POST, MainActivity.instance);
							String success = http.getResponse().getJsonObj().getString("code");
							
							// Server code "0" means success; "606" gets the timeout toast and any
							// other code gets the failure toast.
							if ("0".equals(success)) { // 移除成功

							ChatDBManager.getInstance(activity,false).delete(Long.valueOf(uid));
							Intent intent = new Intent();
							intent.setAction("myui_refush");
							intent.putExtra("is_refush", true);
							activity.sendBroadcast(intent);

							// 删除一个用户
							UserInfoDBManager.getInstance(activity, false).delete(uid);
							Intent intent11 = new Intent();
							intent11.setAction("myui_refush");
							intent11.putExtra("is_friend_refush", true);
							activity.sendBroadcast(intent11);

								List<UserInfo> list = UserInfoDBManager.getInstance(activity, false).getUserInfoList("0", 1);
								Toast.makeText(MainActivity.instance, "删除成功!", Toast.LENGTH_SHORT).show();
								
								// obtainMessage only builds the message; sendMessage on mHandler
								// makes mHandler its target, so the caller gets code 506 with the
								// list from getUserInfoList("0", 1).
								mHandler.sendMessage(handler.obtainMessage(506, list));
								
								} else if (success.equals("606")){
									Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
							    }else {
								Toast.makeText(MainActivity.instance, "删除失败", Toast.LENGTH_SHORT).show();
								}
								loadDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Looper.loop();	
					}
				}.start();
	}
	
	public static void addHei(final Handler handler,final String uid,final Integer type) {
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					Gson gson = new Gson();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("event", "204");
					map.put("type", type);
					map.put("token", UserInfo.token);
					map.put("friendIds", "");
					List<String> list = new ArrayList<String>();
					list.add(uid);
					String msg;
					// Only type 1 picks the first message word; every other value picks the
					// second.
					if(type == 1){
						msg = "加入";
					}else{
						msg = "移出";
					}
					// Gson writes friendIds as an empty string, and replace swaps it for the JSON
					// array of the list: with uid 42, the text "friendIds":"" becomes
					// "friendIds":["42"].
					String params = gson.toJson(map).replace("\"\"", gson.toJson(list));
					String urlPath = Constants.BASE_API1+ "/userSetting/setSettingUsers.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, MainActivity.instance);
					String success = http.getResponse().getJsonObj().getString("code");

					if ("0".equals(success)) {
						Toast.makeText(MainActivity.instance,msg+"黑名单成功!", Toast.LENGTH_SHORT)
								.show();
						// Success is the only case forwarded, as ADD_DATA_FINISH; the timeout and
						// failure branches send no message, so the activity stays open.
						handler.sendMessage(handler.obtainMessage(ADD_DATA_FINISH));
					}else if(success.equals("606")){
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
				    }
					 else {
						Toast.makeText(MainActivity.instance,msg+"黑名单失败!", Toast.LENGTH_SHORT)
								.show();
				    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}
}
