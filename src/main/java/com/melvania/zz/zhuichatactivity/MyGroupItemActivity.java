/*
 * Shows a group chat's detail screen: it reads the group id and name from the launching intent,
 * asks the server for the group's pinned status, joins the group's XMPP multi-user chat room and
 * loads the member list from the server. Network work runs on background threads that post results
 * to the main-thread handler, which fills the adapter's backing list or sets the switch. Grid taps
 * open GroupChatActivity, toggle the static removal flag, or ban the tapped member while that flag
 * is set. Toggling the switch sends the new pinned status back to the server.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.GroupMemberAdapter;
import com.melvania.zz.bean.RoomUser;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.openfire.Utils;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.GroupMember;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.view.NoScrollGridView;
import com.melvania.zz.widget.SwitchButton;
import com.melvania.zz.zhuizhuime.CreateQRCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

public class MyGroupItemActivity extends BaseActivity {
	private ImageView backBtn;
	private TextView tview_desgroup;
	private TextView tview_title;
	private Button btn_exit;
	private SwitchButton set_group_top;
	private GroupMemberAdapter groupAdapter;
	private NoScrollGridView gview_mulpic;
	private static String groupLord;//群主id
	/**
	 * Message code posted once member data is ready; the handler then appends grid items.
	 */
	private static final int REFRESH_DATA_FINISH = 55;
	private MultiUserChat muc;
	 /**
	  * While true, tapping a member item bans that member. Being static, its value outlives this
	  * activity and carries into the next instance of the screen.
	  */
	 public static boolean flag = false;   //群成员针对管理的标记Boolean
	 /**
	  * Set to true just before GroupChatActivity is opened from the add item; this class never
	  * sets it back to false.
	  */
	 public static boolean isFlag;   //群成员针对管理的标记Boolean
	/**
	 * Backing list shared with groupAdapter; the grid shows changes only after
	 * notifyDataSetChanged on the main thread.
	 */
	private List<GroupMember> affiliates;
	/**
	 * Written by getMember's background thread and read by the handler after REFRESH_DATA_FINISH
	 * arrives.
	 */
	private List<RoomUser> list;
	private String rootname;
	/**
	 * Group id from the intent, 0 if absent; it also names the XMPP room and is sent to every
	 * server call.
	 */
	private long unionId;
	/**
	 * Built without a Looper argument, so it binds to the constructing thread's looper, which is
	 * the main thread for an activity's field initializers.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// 末尾追加“添加”和“删除”两个操作项
				GroupMember groupMem = new GroupMember(1);
				GroupMember groupDel = new GroupMember(2);
				for (RoomUser user : list)
					affiliates.add(new GroupMember(user));
				affiliates.add(groupMem);
				affiliates.add(groupDel);
				groupAdapter.notifyDataSetChanged();
				break;

			case 1000:
				// Only the status string "1" turns the switch on; any other value, such as "0",
				// turns it off.
				if(((String)msg.obj).equals("1")){
					set_group_top.setChecked(true);
				}else{
					
					set_group_top.setChecked(false);
				}
				break;

			}
		}
	};

	@Override
	protected void beforeEveryVisable() {

	}

	@Override
	protected void afterEveryInVisable() {

	}

	@Override
	protected void beforeDestory() {

	}

	public void executeTaskResult(BaseTask task, Object data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.btn_exit:
			try {
				// Destroys the room with a reason and the group id as alternate address; an XMPP
				// failure is only printed, and the screen closes either way.
				muc.destroy("删掉该群聊", unionId+"");
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.rlayout_groupname:
			Intent rename_groupintent = new Intent(this,
					GroupNameResetActivity.class);
			startActivity(rename_groupintent);
			break;
		case R.id.qrcode_rlayout:
			// The intent carries no extras, so the QR screen's mode is passed through this static
			// field, which must be set before startActivity.
			CreateQRCode.CODE_TYPE = 0;
			Intent qrcode = new Intent(this,CreateQRCode.class);
			startActivity(qrcode);
			break;
		case R.id.groupnum_rlayout:
			Intent groupintent = new Intent(this,
					GroupUpNumberActivity.class);
			startActivity(groupintent);
			break;
		case R.id.complgroup_rlayout:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Type 3 together with complaintId tells ComplaintActivity the complaint target is
			// this group.
			bundle.putInt("type", 3);
			bundle.putLong("complaintId", unionId);
			intent.putExtras(bundle);
			intent.setClass(this,ComplaintActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_groupitem);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_desgroup = (TextView) findViewById(R.id.tview_desgroup);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("群聊资料");
		btn_exit = (Button) findViewById(R.id.btn_exit);
		set_group_top = (SwitchButton) findViewById(R.id.set_group_top);
		gview_mulpic = (NoScrollGridView) findViewById(R.id.gview_mulpic);
		findViewById(R.id.rlayout_groupname).setOnClickListener(this);
		findViewById(R.id.complgroup_rlayout).setOnClickListener(this);
		findViewById(R.id.groupnum_rlayout).setOnClickListener(this);
		findViewById(R.id.qrcode_rlayout).setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			rootname = intent.getStringExtra("rootname");
			unionId = intent.getLongExtra("unionId", 0);

			tview_desgroup.setText(rootname);
		}
		// Starts the pinned-status request with code 501; if the intent had no unionId, this asks
		// about group 0.
		getGroup(501, unionId);
		// Must exist before the adapter is built, since the adapter is given this same list.
		affiliates = new ArrayList<GroupMember>();
		groupAdapter = new GroupMemberAdapter(this, affiliates);
		gview_mulpic.setAdapter(groupAdapter);

		gview_mulpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				// Position indexes affiliates directly: member items come first, then the add and
				// delete items appended by the handler.
				GroupMember g = affiliates.get(position);
				if (g.getAddDelType() == 1) {
					isFlag=true;
					Intent intent = new Intent(MyGroupItemActivity.this,
							GroupChatActivity.class);
					intent.putExtra("unionId", unionId);
					intent.putExtra("rootname", rootname);
					startActivity(intent);
				} else if (g.getAddDelType() == 2) {
					// Each tap on the delete item flips removal mode and redraws the grid.
					if (!flag) {
						flag = true;
						groupAdapter.notifyDataSetChanged();
					} else {
						flag = false;
						groupAdapter.notifyDataSetChanged();
					}
					
				}else{
					if(flag){
						try {
							// Bans by user id with an empty reason; the grid is not reloaded
							// afterwards, so the banned member stays visible.
							muc.banUser(g.getUserId(), "");
							
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					}
				}

			}

		});
		backBtn.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		try {
				XMPPConnection connection = XmppUtils.getInstance().getConnection();
				muc = new MultiUserChat(connection, unionId+"@conference."
				                + connection.getServiceName());
		} catch (XMPPException e1) {
			e1.printStackTrace();
		}
		try {
				// Joins using the current user's id as the room nickname.
				muc.join(userInfo.getId()+"");
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		//获取群成员
		getMember();
		// Registered last; checked sends status 1 and unchecked sends status 0, both with code
		// 501.
		set_group_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					SetGroup(501,unionId,1,MyGroupItemActivity.this);
				}else{
					SetGroup(501,unionId,0,MyGroupItemActivity.this);
				}
				
			}
		});

	}

	/**
	 * Posts groupId, code and token to check.do; on response code 0 it forwards results.status to
	 * the handler as message 1000, and any exception is only printed. Looper.prepare gives the
	 * thread a looper, and loop() then blocks the thread until that looper quits.
	 */
	public void getGroup(final int code,final Long groupId) {

		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					String url = Constants.BASE_API1
							+ "/groupChat/check.do";
					JSONObject jsonObjectKey = new JSONObject();
					jsonObjectKey.put("groupId", groupId);
					jsonObjectKey.put("code", code);
					jsonObjectKey.put("token", UserInfo.token);
					String response_str = BaseHttpUtils.httpParse(url,
							jsonObjectKey);
					System.out.println(response_str);
					JSONObject jsonObject = new JSONObject(response_str);
					if (!jsonObject.isNull("code")) {
						// This local shadows the request code parameter and holds the server's
						// result code.
						int code = jsonObject.getInt("code");
						if (code == 0) {
							JSONObject arr = jsonObject.getJSONObject("results");
							String cc = arr.getString("status");
							System.out.println(cc+"");
							handler.sendMessage(handler.obtainMessage(1000, cc));
							

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}
	/**
	 * Shows a loading dialog on the caller's thread, then posts groupId, code, status and token to
	 * setting.do. Code 0 dismisses the dialog with a success toast; another code or an exception
	 * dismisses it with a failure toast. Looper.prepare lets these toasts be created off the main
	 * thread.
	 */
	public void SetGroup(final int code,final Long groupId,final int status,final Context context) {
		final LoadingDialog loadDialog = new LoadingDialog(MyGroupItemActivity.this , "正在保存..." , false);
		loadDialog.show();
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					String url = Constants.BASE_API1
							+ "/groupChat/setting.do";
					JSONObject jsonObjectKey = new JSONObject();
					jsonObjectKey.put("groupId", groupId);
					jsonObjectKey.put("code", code);
					jsonObjectKey.put("status", status);
					jsonObjectKey.put("token", UserInfo.token);
					String response_str = BaseHttpUtils.httpParse(url,
							jsonObjectKey);
					JSONObject jsonObject = new JSONObject(response_str);
					if (!jsonObject.isNull("code")) {
						int code = jsonObject.getInt("code");
						if (code == 0) {
							loadDialog.dismiss();
							Toast.makeText(MyGroupItemActivity.this, R.string.setting_sucess,
									Toast.LENGTH_SHORT).show();
						}else{
							loadDialog.dismiss();
							Toast.makeText(MyGroupItemActivity.this, R.string.change_faile,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					Toast.makeText(MyGroupItemActivity.this, R.string.change_faile,
							Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}
		}.start();
	}
	/**
	 * Clears affiliates on the caller's thread, then on a background thread lists room occupants
	 * as member items of type 0. It posts REFRESH_DATA_FINISH even after an exception, so the
	 * handler still appends the server list and the add and delete items.
	 */
	private void getAllMember(){
		affiliates.clear();
		new Thread(new Runnable() {
			public void run() {
				try {
					Iterator<String> it = muc.getOccupants();
					Logger.LogShow("--getAllMember--it----"+it.toString());
					Collection<Affiliate> members = muc.getMembers();
					Logger.LogShow("--getAllMember--members----"+members.toString());
					for(Affiliate member:members){
						Logger.LogShow("----member--getJid--"+member.getJid());
					}
					while(it.hasNext()){
						GroupMember m =new GroupMember();
			            String name = it.next();
			            name = name.substring(name.indexOf("@")+1);
			            String uid = name.substring(name.indexOf("/")+1);
			            m.setUsername(name);
			            m.setUserId(uid);
			            m.setAddDelType(0);
			            affiliates.add(m);
			        }
				}catch (Exception e) {
					e.printStackTrace();
				}

				 // 通知handler刷新成员列表
				Message msg = new Message();
				msg.what = REFRESH_DATA_FINISH;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Sends the group id and token as JSON text appended after '?' in the URL, via a POST
	 * HttpConnection. Code "0" parses results.list with Gson into list and notifies the handler;
	 * "606" shows a timeout toast; any other code shows a failure toast. Exceptions are only
	 * printed.
	 */
	private void getMember(){
		new Thread(new Runnable() {
			public void run() {
				try {
					Looper.prepare();
					JSONObject jsonObjectKey = new JSONObject();
						jsonObjectKey.put("groupId", unionId);
						jsonObjectKey.put("token",  UserInfo.token);
						String params = jsonObjectKey.toString();
						// 获取群里所有人
						String urlPath = Constants.BASE_API1
								+ "/groupChat/getGroupMemberList.do?" + params;

						HttpConnection http = new HttpConnection(urlPath,
								Request_TYPE.POST, MyGroupItemActivity.this);
						JSONObject jsonObject = http.getResponse().getJsonObj();
						Logger.LogShow("--getGroupMemberList---"+jsonObject.toString());
						// Read as a string so both a numeric and a quoted code compare against "0"
						// and "606".
						String success = jsonObject.getString("code");
						if ("0".equals(success)) {
							Gson gson = new Gson();
							JSONObject json = jsonObject
									.getJSONObject("results");
							list = gson.fromJson(json.getString("list"),
									new TypeToken<List<RoomUser>>() {
									}.getType());
							
							Message msg = new Message();
							msg.what = REFRESH_DATA_FINISH;
							handler.sendMessage(msg);
						} else if (success.equals("606")) {
							Toast.makeText(MainActivity.instance, "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(MainActivity.instance, "获取失败",
									Toast.LENGTH_SHORT).show();
						}
						
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
