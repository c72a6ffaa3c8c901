/*
 * Screen titled "我的群聊" that, when opened, shows a toast and wires only the title and back button.
 * Its helpers read group chats in two ways: over XMPP through Smack, listing the rooms hosted on
 * the "conference." service, the rooms the user has joined, and the service-discovery items for
 * the user, and over HTTP from the join-room list endpoint. The HTTP path stores rooms in list and
 * posts REFRESH_DATA_FINISH, and the handler then passes list to adapter.updateListView. The
 * adapter must already exist when that message arrives.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.GroupListAdapter;
import com.melvania.zz.bean.GroupEntity;
import com.melvania.zz.bean.TopMucRoom;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.openfire.Utils;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends BaseActivity {

	private ListView lview_sayhello;
	private TextView tview_title;
	private ImageView backBtn;
	private Button right_btn;
	/**
	 * 群聊数据已获取，需要刷新列表
	 */
	private static final int REFRESH_DATA_FINISH = 0x37;
	private GroupListAdapter adapter;
	/**
	 * Rooms parsed by getRooms on the worker thread and read by the handler.
	 */
	private List<TopMucRoom> list;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nearby_sayhello);
		toast("抱歉，此功能尚未完成！");
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("我的群聊");
		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

	/**
	 * 获取当前openfire所有群组
	 */
	private void initHostRoom() {
		// The runnable runs two seconds later on the thread that owns handler, not on a new
		// thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				XMPPConnection conn = null;
				try {
					conn = XmppUtils.getInstance().getConnection();
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
				try{
					// The room service address is "conference." plus the server's service name;
					// for example, service "chat.local" gives "conference.chat.local".
					Collection<HostedRoom> hostrooms = MultiUserChat.getHostedRooms(conn,"conference."+conn.getServiceName());
					for (HostedRoom room : hostrooms) {
						// One GroupEntity per hosted room, holding its name and JID plus
						// occupants, subject and room when room info is returned.
						GroupEntity groupEntity = new GroupEntity();
						groupEntity.setDescription(room.getName());
						groupEntity.setJid(room.getJid());
						RoomInfo roomInfo = MultiUserChat.getRoomInfo(conn,
								room.getJid());
						if (roomInfo != null) {
							groupEntity.setOccupantsCount(roomInfo
									.getOccupantsCount());
							groupEntity.setSubject(roomInfo.getSubject());
							groupEntity.setRoom(roomInfo.getRoom());
						}
					}
					// Sent once, after every hosted room has been visited.
					handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH));
				}catch(XMPPException e){
					e.printStackTrace();
				}
			}
		}, 2000);
	}

	/**
	 * 获取的当前登录用户的群聊
	 */
	private void initJoinRoom() {
		handler.postDelayed(new Runnable() {
			public void run() {
				XMPPConnection conn = null;
				try {
					conn = XmppUtils.getInstance().getConnection();
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
				Logger.LogShow("conn.getServiceName()" + conn.getServiceName());
				boolean supports = MultiUserChat.isServiceEnabled(
						conn,
						UserInfo.uid + "@" + conn.getServiceName() + "/" + "wsc");
				if (supports) {
					Iterator<String> list = MultiUserChat.getJoinedRooms(
							conn,
							UserInfo.uid + "@" + conn.getServiceName() + "/" + "wsc");
					// Joined room addresses are only logged.
					while (list.hasNext()) {
						String str = list.next();
						Logger.LogShow("---initJoinRoom---" + str);
					}
				}
			}
		}, 2000);
	}

	/**
	 * Runs service discovery on the connection's own user address, logging each item's ID and name
	 * and collecting the items in a local list.
	 */
	public void init() {
		XMPPConnection conn = null;
		try {
			conn = XmppUtils.getInstance().getConnection();
		} catch (XMPPException e1) {
			e1.printStackTrace();
		}
		List<DiscoverItems.Item> listDiscoverItems = new ArrayList<DiscoverItems.Item>();
		ServiceDiscoveryManager discoManager = ServiceDiscoveryManager
				.getInstanceFor(conn);
		try {
			DiscoverItems discoItems = discoManager
					.discoverItems(conn.getUser());
			Iterator<DiscoverItems.Item> it = discoItems.getItems();
			while (it.hasNext()) {
				DiscoverItems.Item item = it.next();
				Logger.LogShow("---ID---" + item.getEntityID());
				Logger.LogShow("---Name---" + item.getName());
				listDiscoverItems.add(item);
			}
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Refreshes the list on the main thread with whatever getRooms last stored in list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				adapter.updateListView(list);// 刷新列表
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取群聊
	 */
	private void getRooms(){
		// The HTTP request runs on a new thread; Looper.prepare lets that thread show Toasts.
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
						// The user's id is turned into a JID by Utils.getUserNameToJid and sent
						// with the static token; the JSON text follows "?" in the URL.
						paramsKey.put("jid", Utils.getUserNameToJid(userInfo.getId()+""));
						paramsKey.put("token",UserInfo.token);
					String params = String.valueOf(paramsKey);
					// 服务器地址
					String urlPath = Constants.BASE_API1 + "/groupChat/getJoinRoomList.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, MyGroupActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					Logger.LogShow("--getJoinRoomList---" + jsonObject.toString());
					Logger.printOutToConsole(""+jsonObject.toString());
					// Same code handling as the other screens: "0" is success, "606" is a timeout,
					// and anything else is a failure.
					String success = jsonObject.getString("code");
					// 判断是否获取成功
					if ("0".equals(success)) {
						Gson gson=new Gson();
						JSONObject json=jsonObject.getJSONObject("results");
						// results.list is parsed as a list of TopMucRoom.
						list = gson.fromJson(json.getString("list"), new TypeToken<List<TopMucRoom>>(){}.getType());
						Message msg = handler.obtainMessage(REFRESH_DATA_FINISH);
						handler.sendMessage(msg);
					}else if(success.equals("606")){
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(MainActivity.instance,"获取失败",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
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

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
		
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen, and right_btn opens GroupChatActivity.
		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(MyGroupActivity.this, GroupChatActivity.class);
			startActivity(intent);
			break;
		}
	}

}
