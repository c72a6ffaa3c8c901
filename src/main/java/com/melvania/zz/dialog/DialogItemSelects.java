/*
 * Bottom confirmation sheet whose prompt and action label come from the type code passed in; the
 * confirm row runs the matching action. Each action runs on a new thread and reports back through
 * the caller's Handler. The codes are 2000 for chats cleared, 1000 for the cache task, 3000 for
 * logout, 506 with the friend list after a delete, 44 after clearing greetings, 5000 for a
 * broadcast room and 55 after clearing location. For network actions, a server code of "0" means
 * success and "606" is shown as a timeout. setId must be called before Delete_Friend is confirmed.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.IGroupMessage;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.manager.NoticeManager;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.net.SettingHttpUtils;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogItemSelects extends Dialog implements
		android.view.View.OnClickListener {
	private String name;
	/*----------------------------------常量区域-----------------------------------*/

	/**
	 * 清除聊天记录
	 */
	private final static int Clean_Up_Chat = 33;
	/**
	 * 清除缓存
	 */
	private final static int Clean_Up_Cache = 44;
	/**
	 * 退出软件
	 */
	private final static int Exit_APP_FINISH = 55;
	/**
	 * 删除好友
	 */
	private final static int Delete_Friend = 66;
	/**
	 * 清除定位
	 */
	private final static int Clean_Up_Location = 77;
	/**
	 * Friend id used by Delete_Friend, set through setId. It is parsed with Long.valueOf when the
	 * chat rows are deleted, so it must be numeric.
	 */
	private String uid;

	/**
	 * 清除被打招呼的人
	 */
	private final static int Clean_Up_Sayhello = 88;
	/**
	 * 清除微群播台聊天的记录
	 */
	private final static int Clean_Up_Build = 99;
	private Context context;
	/**
	 * Receives each outcome message from the worker threads; the caller's Handler then runs the
	 * follow-up on its own looper.
	 */
	private Handler mHandler;
	private TextView text_view;
	/**
	 * Picks both the texts and the confirm action. Callers pass the raw number, e.g. 77 from
	 * NearbyManPopupWindow selects Clean_Up_Location.
	 */
	private int type;
	private TextView btn_text;

	public DialogItemSelects(BaseActivity context, Handler mHandler, int type) {
		super(context, R.style.BottomDialogStyle);
		this.context = context;
		this.mHandler = mHandler;
		this.type = type;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_item_selects, null);

		this.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		layout.findViewById(R.id.Layout_two).setOnClickListener(this);
		layout.findViewById(R.id.Layout_cancel).setOnClickListener(this);
		text_view = (TextView) layout.findViewById(R.id.text_view);
		btn_text = (TextView) layout.findViewById(R.id.btn_text);
		// An unknown type code leaves the layout's default texts in place, and the confirm row
		// then does nothing.
		switch (type) {
		case Clean_Up_Chat:
			text_view.setText(context.getResources().getString(
					R.string.sure_clean_chat_tips));
			btn_text.setText(context.getResources().getString(
					R.string.clean_up_chat));
			break;
		case Clean_Up_Cache:
			text_view.setText(context.getResources().getString(
					R.string.sure_clean_cache_tips));
			btn_text.setText(context.getResources().getString(
					R.string.clean_up_cache));
			break;
		case Exit_APP_FINISH:
			text_view.setText(context.getResources()
					.getString(R.string.exit_tips));
			btn_text.setText(context.getResources()
					.getString(R.string.exit_app));
			break;
		case Delete_Friend:
			text_view.setText("将好友删除，同时删除与他(她)的聊天记录");
			btn_text.setText(context.getResources().getString(
					R.string.delete_friends));
			break;
		case Clean_Up_Sayhello:
			text_view.setText("确定清空打招呼的人？");
			btn_text.setText("清空");
			break;
		case Clean_Up_Build:
			text_view.setText("将删除该群播台的所有历史内容");
			btn_text.setText("清空内容");
			break;
		case Clean_Up_Location:
			text_view.setText("清除位置信息后，别人将不能查看到你");
			btn_text.setText("清除位置信息并退出");
			break;
		default:
			break;
		}

		Window win = getWindow();
		// 一定要设置Gravity，否则可能出现效果图不对
		win.setGravity(Gravity.BOTTOM);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = win.getAttributes();
		// Uses the BaseActivity parameter, which shadows the Context field, so getScreenWidth is
		// reachable; together with the BOTTOM gravity, the sheet spans the full width.
		lp.width = context.getScreenWidth(); // 宽度
		onWindowAttributesChanged(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	public void setId(String uid) {
		this.uid = uid;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 清空对自己打招呼的人
	 */
	private void clearSayHello(){
		// Looper.prepare lets Toast.makeText run on this worker thread. The closing Looper.loop
		// keeps the thread alive so the toasts can show, and it does not return.
		new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					// The whole JSON object text, not key=value pairs, is appended after '?' as
					// the query string.
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("token", UserInfo.token);
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/usersms/clearSmsUser.do?" + params;
					// 日志中不输出带token的参数
					Logger.LogShow("--urlPath---" + Constants.BASE_API1
							+ "/usersms/clearSmsUser.do");
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, context);
					// If the response lacks a 'code' field, a JSONException is raised; it is
					// printed, and no toast or handler message follows.
					String success = http.getResponse().getJsonObj().getString("code");
					if ("0".equals(success)) {
						Toast.makeText(MainActivity.instance, "清空成功", Toast.LENGTH_SHORT).show();
						// Success is reported with code 44, the Clean_Up_Cache value, so the
						// caller handles it under that code.
						mHandler.sendEmptyMessage(Clean_Up_Cache);
					} else if (success.equals("606")) {
						Toast.makeText(MainActivity.instance, "网络连接超时",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.instance, "清空失败",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 清除定位退出
	 */
	private void clearExit(){
		new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("token", UserInfo.token);
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/userLocateSite/clearLocation.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, context);
					String success = http.getResponse().getJsonObj().getString("code");
					if ("0".equals(success)) {
						Toast.makeText(MainActivity.instance, "清除位置成功", Toast.LENGTH_SHORT).show();
						// 55 is Exit_APP_FINISH. NearbyManPopupWindow's handler reacts to it by
						// opening AddNewFriendActivity and finishing the nearby screen.
						mHandler.sendEmptyMessage(Exit_APP_FINISH);
					} else if (success.equals("606")) {
						Toast.makeText(MainActivity.instance, "网络连接超时",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.instance, "清除位置失败",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}
	/**
	 * 删除好友
	 * 
	 * @param uid
	 */
	public void deleFriend(final String uid) {
		// Shown on the calling thread before the request starts; the worker dismisses it after
		// reading whatever code the server returns.
		final LoadingDialog loadDialog = new LoadingDialog(context, "正在删除...",
				true);
		loadDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("friendId", uid);
					paramsKey.put("token", UserInfo.token);
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/friend/deleteFriend.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, MainActivity.instance);
					String success = http.getResponse().getJsonObj().getString("code");
					// On success, the friend's chat rows are deleted and a myui_refush broadcast
					// with is_refush goes out; then the user record is deleted and a second one
					// with is_friend_refush goes out. Finally, the list from getUserInfoList("0",
					// 1) is sent as the obj of message 506.
					if ("0".equals(success)) {
						ChatDBManager.getInstance(context, false).delete(
								Long.valueOf(uid));
						Intent intent = new Intent();
						intent.setAction("myui_refush");
						intent.putExtra("is_refush", true);
						context.sendBroadcast(intent);//刷新我的界面
						UserInfoDBManager.getInstance(context, false).delete(
								uid);
						Intent intent1 = new Intent();
						intent1.setAction("myui_refush");
						intent1.putExtra("is_friend_refush", true);
						context.sendBroadcast(intent1);//刷新通讯录好友列表界面
						List<UserInfo> list = UserInfoDBManager.getInstance(
								context, false).getUserInfoList("0", 1);
						Toast.makeText(MainActivity.instance, "删除成功!",Toast.LENGTH_SHORT).show();
						mHandler.sendMessage(mHandler.obtainMessage(506, list));
					} else if (success.equals("606")) {
						Toast.makeText(MainActivity.instance, "网络连接超时",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.instance, "删除失败",Toast.LENGTH_SHORT).show();
					}
					loadDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * 注销方法
	 */
	private void Logout() {
		// The steps run in order: server logout, then the saved password is cleared while the
		// other LUser fields are kept, group messages are cleared, and the XMPP connection and
		// notices are closed. Only after all that is 3000 posted. Any exception is rethrown, which
		// ends the thread without posting.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					SettingHttpUtils.Logout();
					LUser lu = SharedPreferenceTools.getObj(context,	new LUser());
					lu.password = null;
					SharedPreferenceTools.putObj(context, lu);
					IGroupMessage.clear(context);
					XmppUtils.closeConn();
					NoticeManager.destroy();
					mHandler.sendEmptyMessage(3000);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				Looper.loop();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the sheet closes on both the cancel row and the confirm row; only
		// Layout_two runs an action.
		dismiss();
		switch (v.getId()) {
		case R.id.Layout_two:
			switch (type) {
			case Clean_Up_Chat:
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							ChatDBManager.deleteAll();
							mHandler.sendEmptyMessage(2000);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						Looper.loop();
					}
				}.start();

				break;
			case Clean_Up_Cache:
				// cleanAllTask runs off the UI thread. The cast holds because the constructor only
				// accepts a BaseActivity.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							((BaseActivity) context).cleanAllTask();
							mHandler.sendEmptyMessage(1000);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						Looper.loop();
					}
				}.start();
				break;
			case Exit_APP_FINISH:
				Logout();
				break;
			case Delete_Friend:
				deleFriend(uid);
				break;
			case Clean_Up_Sayhello:
				clearSayHello();
				break;
			case Clean_Up_Build:
				// Nothing is cleared here; a plain thread only posts 5000 and leaves the work to
				// the handler.
				new Thread() {
					public void run() {
						mHandler.sendEmptyMessage(5000);
					};
				}.start();
				break;
			case Clean_Up_Location:
				clearExit();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
