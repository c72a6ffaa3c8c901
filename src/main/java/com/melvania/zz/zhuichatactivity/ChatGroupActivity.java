/*
 * Runs one XMPP group chat: creates a room and invites friends, or joins an existing room, then
 * shows and sends text messages. Create, join and send each run on a new thread and report to
 * mHandler. muc is set only when CREATE_SUCCESS or JOIN_SUCCESS arrives, so a send before that
 * fails and is marked failed. The shown list is always reloaded from ChatDBManager. A send inserts
 * a row first and later updates it by time, and the "groupchat_in" broadcast triggers a reload.
 * The static rooms map caches joined chats for the current connection.
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.openfire.Utils;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.BigParseBiaoQingTextView;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

/**
 * 群聊界面：XMPP 聊天室 "<房间号>@conference.<服务器>"，房间号为数字，昵称为自己的用户id
 * 从 GroupChatActivity 带 "listIds"(选中好友的id) 和 "name"(群名称) 打开时新建房间并邀请他们；
 * 从会话列表带 "info_msg" 打开时进入已有的房间。
 * 消息存 my_chat（type 2，groupId 为房间号）；收到的消息由 XmppService.dealMsg 存库后发 "groupchat_in" 广播
 */
public class ChatGroupActivity extends BaseActivity {

	/**
	 * Codes posted to mHandler from worker threads, so each case runs on the UI thread.
	 */
	private static final int CREATE_SUCCESS = 1;
	private static final int CREATE_FAILED = 2;
	private static final int JOIN_SUCCESS = 3;
	private static final int JOIN_FAILED = 4;
	private static final int SEND_FINISH = 5;

	// 已加入的房间（房间号 → 聊天室），换了连接（重新登录）后要重新加入
	private static final Map<Long, MultiUserChat> rooms = new HashMap<Long, MultiUserChat>();
	/**
	 * The connection the cached rooms belong to. putRoom and joinRoom compare it by reference, and
	 * each caller holds the rooms lock while touching it or the map.
	 */
	private static XMPPConnection roomsConnection;

	/**
	 * For a new chat this is the creation time in milliseconds, and it also becomes the local part
	 * of the room JID.
	 */
	private long roomId;
	private String groupName;
	/**
	 * Written on the UI thread by mHandler and read by send threads, hence volatile.
	 */
	private volatile MultiUserChat muc;
	/**
	 * refreshList replaces this list as a whole. The adapter reads the field on every call, so it
	 * always sees the latest list.
	 */
	private List<InfoMassage> list = new ArrayList<InfoMassage>();
	private GroupMsgAdapter adapter;

	private ImageView backBtn;
	private Button right_btn;
	private TextView tview_title;
	private ListView listview;
	private ViewPager viewpager;
	private LinearLayout page_select;
	private LinearLayout creategroup_layout;
	private EditText et_sendmessage;
	private ImageView chatting_biaoqing_btn;
	private Button btn_send;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CREATE_SUCCESS:
				creategroup_layout.setVisibility(View.GONE);
				muc = (MultiUserChat) msg.obj;
				break;
			case CREATE_FAILED:
				// A failed create closes the screen. A failed join, below, stays open with muc
				// still null, so any send there is marked failed.
				creategroup_layout.setVisibility(View.GONE);
				Toast.makeText(ChatGroupActivity.this, "创建群聊失败", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case JOIN_SUCCESS:
				muc = (MultiUserChat) msg.obj;
				break;
			case JOIN_FAILED:
				Toast.makeText(ChatGroupActivity.this, "加入群聊失败", Toast.LENGTH_SHORT).show();
				break;
			case SEND_FINISH:
				refreshList();
				upDateMain();
				break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts for this room reload the list. A missing extra reads as -1 and
			// matches no room.
			if (intent.getLongExtra("groupchat_unionId", -1) == roomId) {
				refreshList();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		right_btn = (Button) findViewById(R.id.right_btn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		listview = (ListView) findViewById(R.id.listview);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		creategroup_layout = (LinearLayout) findViewById(R.id.creategroup_layout);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		chatting_biaoqing_btn = (ImageView) findViewById(R.id.chatting_biaoqing_btn);
		btn_send = (Button) findViewById(R.id.btn_send);
		ImageView[] pages = { (ImageView) findViewById(R.id.page0_select),
				(ImageView) findViewById(R.id.page1_select), (ImageView) findViewById(R.id.page2_select) };
		// 群聊只发文字和表情
		((ImageView) findViewById(R.id.chatting_voice_btn)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.chatting_add_btn)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_yuyin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ll_anniu)).setVisibility(View.GONE);
		findViewById(R.id.rcChat_popup).setVisibility(View.GONE);
		viewpager.setVisibility(View.GONE);
		page_select.setVisibility(View.GONE);
		btn_send.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		chatting_biaoqing_btn.setOnClickListener(this);
		et_sendmessage.setOnClickListener(this);
		right_btn.setText("群聊资料");
		right_btn.setVisibility(View.VISIBLE);
		chatting_biaoqing_btn.setImageResource(R.drawable.bg_btn_biaoqing);
		btn_send.setText("发送");
		ChatActivity.initExpressions(this, viewpager, pages, et_sendmessage);

		Bundle bundle = getIntent().getExtras();
		// Whether "listIds" is present decides between creating a new room and entering an
		// existing one.
		List<String> listIds = (List<String>) bundle.getSerializable("listIds");
		if (listIds != null) {// 新建群聊
			groupName = bundle.getString("name");
			roomId = System.currentTimeMillis();
			creategroup_layout.setVisibility(View.VISIBLE);
			create(listIds);
		} else {// 已有的群聊
			InfoMassage info = (InfoMassage) bundle.getSerializable("info_msg");
			roomId = info.getGroupId();
			// The name comes from local storage, saved when this device created the room or got an
			// invitation. An empty name shows the default title.
			groupName = SharePreferenceUtil.getGroupChat(this, roomId);
			creategroup_layout.setVisibility(View.GONE);
			join();
		}
		tview_title.setText(TextUtils.isEmpty(groupName) ? "群聊" : groupName);

		adapter = new GroupMsgAdapter();
		listview.setAdapter(adapter);
		// Touching the list hides the expression panel and the keyboard. Returning false still
		// lets the list scroll.
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					viewpager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					hideSoftInput();
				}
				return false;
			}
		});
		// Stored history shows at once, before the background join finishes.
		refreshList();
		// Registered only after the adapter exists, because onReceive calls refreshList.
		// beforeDestory unregisters it.
		registerReceiver(receiver, new IntentFilter("groupchat_in"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:// 群聊资料
			Intent intent = new Intent(this, MyGroupItemActivity.class);
			// The room id is passed twice: as a string under "rootname" and as a long under
			// "unionId".
			intent.putExtra("rootname", String.valueOf(roomId));
			intent.putExtra("unionId", roomId);
			startActivity(intent);
			break;
		case R.id.btn_send:
			String text = et_sendmessage.getText().toString();
			// Empty input is skipped. The text is not trimmed, so spaces alone are still sent.
			if (text.length() > 0) {
				et_sendmessage.setText("");
				sendText(text);
			}
			break;
		case R.id.chatting_biaoqing_btn:
			// The button toggles the expression pager. Opening it hides the keyboard first so the
			// two don't overlap.
			if (viewpager.getVisibility() == View.VISIBLE) {
				viewpager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			} else {
				hideSoftInput();
				viewpager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_sendmessage:
			viewpager.setVisibility(View.GONE);
			page_select.setVisibility(View.GONE);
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
		// 刷新会话列表的未读数
		upDateMain();
	}

	@Override
	protected void beforeDestory() {
		unregisterReceiver(receiver);
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}

	/** 新建房间，邀请选中的好友，群名称存到本地 */
	private void create(final List<String> listIds) {
		new Thread() {
			@Override
			public void run() {
				try {
					// If createRoom or any invite throws XMPPException, the whole create is
					// reported as failed and the screen closes. The group name is saved only after
					// every invite succeeds.
					MultiUserChat chat = createRoom(ChatGroupActivity.this, roomId, groupName);
					List<String> listJid = new ArrayList<String>();
					for (String id : listIds) {
						String jid = Utils.getUserNameToJid(id);
						chat.invite(jid, groupName);
						listJid.add(jid);
					}
					SharePreferenceUtil.saveGroupChat(ChatGroupActivity.this, roomId, groupName);
					// A blocking HTTP call on this worker thread. Its failure is only logged and
					// does not hold back CREATE_SUCCESS.
					addMembers(listJid);
					mHandler.sendMessage(mHandler.obtainMessage(CREATE_SUCCESS, chat));
				} catch (XMPPException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CREATE_FAILED);
				}
			}
		}.start();
	}

	/** 进入已有的房间 */
	private void join() {
		new Thread() {
			@Override
			public void run() {
				try {
					// joinRoom returns the cached chat when this connection already joined the
					// room.
					mHandler.sendMessage(mHandler.obtainMessage(JOIN_SUCCESS, joinRoom(ChatGroupActivity.this, roomId)));
				} catch (XMPPException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(JOIN_FAILED);
				}
			}
		}.start();
	}

	/** 告诉服务器群成员（/chat/handleMember.do） */
	private void addMembers(List<String> listJid) {
		try {
			Gson gson = new Gson();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("roomJID", roomJid(roomId));
			map.put("affiliation", "member");
			map.put("handleType", "add");
			map.put("userJID", listJid);
			map.put("token", UserInfo.token);
			// The map is turned into JSON and appended to the URL as its query part.
			String urlPath = Constants.BASE_API1 + "/chat/handleMember.do?" + gson.toJson(map);
			HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, this);
			JSONObject result = http.getResponse().getJsonObj();
			// A code other than "0" is only printed, and exceptions are swallowed, so a failed
			// member update never reaches the UI.
			if (!"0".equals(result.getString("code"))) {
				System.out.println("handleMember.do失败：" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发一条文字 */
	private void sendText(String text) {
		InfoMassage info = new InfoMassage();
		info.setType(2);
		info.setSendType(1);
		info.setGroupId(roomId);
		info.setMassageContent(text);
		info.setUserId(UserInfo.uid);
		info.setTime(System.currentTimeMillis());
		info.setIs_last(0);
		info.setIsComMeg(false);
		// The send state uses three values: 1 while sending, 0 once sent, 2 on failure. getView
		// shows a progress bar for 1 and a tap-to-retry icon for 2.
		info.setIsSendSuccess(1);// 发送中
		info.setIsHaveRead(0);
		info.setUserNickName(userInfo.getNickName());
		info.setHeadImageUrl(userInfo.getHeadImageUrl());
		// The row is stored before any network work, so the message survives a failed send.
		// modifyByTime later finds the row by its time.
		long rowId = ChatDBManager.getInstance(this, false).inserChatDB(info, roomId);
		info.setInfoId((int) rowId);
		// Added to the in-memory list only for immediate display. SEND_FINISH reloads the list
		// from the database.
		list.add(info);
		adapter.notifyDataSetChanged();
		listview.setSelection(adapter.getCount() - 1);
		send(info);
	}

	/** 把消息发到房间，消息id为消息时间；结果写回数据库 */
	private void send(final InfoMassage info) {
		new Thread() {
			@Override
			public void run() {
				// 0 means sent and 2 means failed. An exception, including one from a null muc,
				// leaves 2.
				int state = 0;
				try {
					Message message = muc.createMessage();
					message.setBody(info.getMassageContent());
					// The packet id is the send time, the same value that keys the database row.
					message.setPacketID(info.getTime() + "");
					muc.sendMessage(message);
				} catch (Exception e) {// 未加入房间或已断网
					e.printStackTrace();
					state = 2;
				}
				// The result is written whether or not the send worked. SEND_FINISH then reloads
				// this list and tells the conversation list to refresh.
				ChatDBManager.getInstance(ChatGroupActivity.this, false).modifyByTime(state, info.getTime());
				mHandler.sendEmptyMessage(SEND_FINISH);
			}
		}.start();
	}

	/** 从数据库重新读取本群的消息 */
	private void refreshList() {
		// Reads only this user's group rows (type 2) for this room, oldest first, and replaces
		// list with them.
		list = ChatDBManager.getInstance(this, false).getChatDB(
				"select * from my_chat where userId=? and type=2 and groupId=? order by msg_time asc",
				new String[] { UserInfo.uid + "", roomId + "" });
		adapter.notifyDataSetChanged();
		listview.setSelection(adapter.getCount() - 1);
	}

	/** 通知会话列表刷新 */
	private void upDateMain() {
		Intent intent = new Intent();
		intent.setAction("myui_refush");
		intent.putExtra("is_refush", true);
		sendBroadcast(intent);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
		}
	}

	/** 群消息列表（只有文字和表情） */
	private class GroupMsgAdapter extends BaseAdapter {
		/**
		 * Used only from getView on the UI thread.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm");
		// 气泡里群聊用不到的部分
		private final int[] otherViews = { R.id.iview_img, R.id.rLayout_location, R.id.layout_voice,
				R.id.layout_mycollect, R.id.layout_visiting, R.id.newFriend_View };

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The view type matches the layout inflated in getView, so a recycled view always has
			// the right side: left for others, right for own messages.
			return list.get(position).getIsComMeg() ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InfoMassage entity = list.get(position);
			final boolean isComMsg = entity.getIsComMeg();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						isComMsg ? R.layout.chatting_item_msg_text_left : R.layout.chatting_item_msg_text_right, null);
			}
			RoundImageView iv_userhead = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
			TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			TextView msg_state_tips = (TextView) convertView.findViewById(R.id.msg_state_tips);
			ProgressBar send_bar = (ProgressBar) convertView.findViewById(R.id.send_bar);
			LinearLayout layout_txt = (LinearLayout) convertView.findViewById(R.id.layout_txt);
			BigParseBiaoQingTextView tv_chatcontent = (BigParseBiaoQingTextView) convertView
					.findViewById(R.id.tv_chatcontent);
			for (int id : otherViews) {
				View view = convertView.findViewById(id);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
			layout_txt.setVisibility(View.VISIBLE);
			tv_chatcontent.setText(entity.getMassageContent());

			String time = sdf.format(entity.getTime());
			String head;
			if (isComMsg) {// 别人的消息显示昵称（不是好友的没有昵称，显示他的id）
				String name = TextUtils.isEmpty(entity.getUserNickName()) ? entity.getOtherId() + "" : entity.getUserNickName();
				tv_sendtime.setText(name + "  " + time);
				head = entity.getHeadImageUrl();
			} else {
				tv_sendtime.setText(time);
				head = userInfo.getHeadImageUrl();
			}
			if (!TextUtils.isEmpty(head)) {
				MyApplication.getIns().display(head, iv_userhead, R.drawable.icon_defaulthead_small);
			} else {
				iv_userhead.setImageResource(R.drawable.icon_defaulthead_small);
			}
			iv_userhead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChatGroupActivity.this, FriendItemActivity.class);
					Bundle bundle = new Bundle();
					// Tapping a head opens a profile: the sender's for incoming messages, your own
					// otherwise.
					bundle.putString("uid", (isComMsg ? entity.getOtherId() : userInfo.getId()) + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// 发送状态：发送中显示进度，失败时点击重发
			if (send_bar != null) {
				send_bar.setVisibility(!isComMsg && entity.getIsSendSuccess() == 1 ? View.VISIBLE : View.GONE);
			}
			if (msg_state_tips != null) {
				// Retry marks the same entity as sending, redraws, and sends it again. Its
				// unchanged time still points at its database row.
				if (!isComMsg && entity.getIsSendSuccess() == 2) {
					msg_state_tips.setVisibility(View.VISIBLE);
					msg_state_tips.setText("");
					msg_state_tips.setBackgroundResource(R.drawable.chat_wchg);
					msg_state_tips.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							entity.setIsSendSuccess(1);
							notifyDataSetChanged();
							send(entity);
						}
					});
				} else {
					msg_state_tips.setVisibility(View.GONE);
					msg_state_tips.setOnClickListener(null);
				}
			}

			// 看到的消息转为已读
			if (isComMsg && entity.getIsHaveRead() == 1) {
				entity.setIsHaveRead(0);
				new Thread() {
					@Override
					public void run() {
						ChatDBManager.getInstance(ChatGroupActivity.this, false).updateMessageStatus(entity.getTime());
					}
				}.start();
			}
			return convertView;
		}
	}

	private static String roomJid(long roomId) {
		// For example, room 42 gives "42@conference." followed by the server host.
		return roomId + "@conference." + XmppUtils.SERVER_HOST;
	}

	/** 收到的群消息交给 XmppService 存库、广播 */
	private static void listen(Context context, MultiUserChat chat) {
		// The application context is used so the listener, which lives as long as the chat object,
		// does not hold this activity.
		final Context app = context.getApplicationContext();
		chat.addMessageListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				XmppService.dealMsg(app, (Message) packet);
			}
		});
	}

	/** 记下已加入的房间；换了连接时先清掉旧的 */
	private static void putRoom(XMPPConnection connection, long roomId, MultiUserChat chat) {
		// A different connection object means a new login. Every cached chat belongs to the old
		// one and is dropped before the new entry is stored.
		if (connection != roomsConnection) {
			rooms.clear();
			roomsConnection = connection;
		}
		rooms.put(roomId, chat);
	}

	/**
	 * 新建房间（持久房间，房间名为群名称），自己是房主
	 * 服务器上的房间不锁定：第一个进入的人建成房间并成为房主，不回 201，所以用 join 而不是 create
	 */
	private static MultiUserChat createRoom(Context context, long roomId, String name) throws XMPPException {
		XMPPConnection connection = XmppUtils.getInstance().getConnection();
		MultiUserChat chat = new MultiUserChat(connection, roomJid(roomId));
		// The listener is attached before join, so messages the server sends during the join are
		// caught.
		listen(context, chat);
		chat.join(String.valueOf(UserInfo.uid));
		// 不是房主（房间已被别人建了）时取不到配置表单，抛出 XMPPException
		Form form = chat.getConfigurationForm();
		Form submitForm = form.createAnswerForm();
		for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
			FormField field = fields.next();
			// Each non-hidden field with a variable first gets its default value. Room name and
			// persistence are then set only if the server offers those fields.
			if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
				submitForm.setDefaultAnswer(field.getVariable());
			}
		}
		if (submitForm.getField("muc#roomconfig_roomname") != null) {
			submitForm.setAnswer("muc#roomconfig_roomname", name);
		}
		if (submitForm.getField("muc#roomconfig_persistentroom") != null) {
			submitForm.setAnswer("muc#roomconfig_persistentroom", true);
		}
		chat.sendConfigurationForm(submitForm);
		// putRoom changes the shared map and connection, so it runs under the same lock as
		// joinRoom.
		synchronized (rooms) {
			putRoom(connection, roomId, chat);
		}
		return chat;
	}

	/**
	 * 加入房间（已加入时直接返回），昵称为自己的用户id
	 * 房间里的消息（包括加入时服务器发来的历史消息）交给 XmppService.dealMsg
	 */
	public static MultiUserChat joinRoom(Context context, long roomId) throws XMPPException {
		XMPPConnection connection = XmppUtils.getInstance().getConnection();
		synchronized (rooms) {
			// A cached chat is reused only for the current connection. Otherwise a new one is
			// built and gets a listener.
			MultiUserChat chat = connection == roomsConnection ? rooms.get(roomId) : null;
			if (chat == null) {
				chat = new MultiUserChat(connection, roomJid(roomId));
				listen(context, chat);
			}
			// An already joined chat is not joined again, so an invitation followed by opening the
			// screen joins only once. A cached chat that is no longer joined gets rejoined.
			if (!chat.isJoined()) {
				chat.join(String.valueOf(UserInfo.uid));
			}
			putRoom(connection, roomId, chat);
			return chat;
		}
	}

	/**
	 * 收到群聊邀请时记下群名称（邀请理由）并加入房间；登录后调用一次
	 */
	public static void addInvitationListener(Context context) throws XMPPException {
		final Context app = context.getApplicationContext();
		MultiUserChat.addInvitationListener(XmppUtils.getInstance().getConnection(), new InvitationListener() {
			@Override
			public void invitationReceived(Connection conn, final String room, String inviter, final String reason,
					String password, Message message) {
				// joinRoom blocks on the network, so it runs on a new thread rather than inside
				// the listener callback.
				new Thread() {
					@Override
					public void run() {
						// The room JID is turned into the numeric room id used as the storage key.
						long id = Utils.getJidToUsername(room);
						// create sends the group name as the invitation reason, so a non-empty
						// reason is saved as this room's name.
						if (!TextUtils.isEmpty(reason)) {
							SharePreferenceUtil.saveGroupChat(app, id, reason);
						}
						try {
							joinRoom(app, id);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}
}
