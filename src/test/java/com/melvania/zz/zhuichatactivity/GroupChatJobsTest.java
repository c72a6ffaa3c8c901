/*
 * Robolectric tests of the group-chat screens. The app is logged in as one user, while other users
 * are Member objects: plain Smack connections that queue invitations, join rooms with their id as
 * nickname and record what they hear. Users and friendships are created through the HTTP API. Each
 * test then opens the contact picker from a friend's chat settings and creates a room. It checks
 * invitations, delivery in both directions, the conversation list and the group-info grid with its
 * add and remove cells, pin, rename, QR code, member count, complaint and dissolve actions, plus
 * failures when offline or logged out. Each Member adds itself to members, so tearDown can
 * disconnect it after the app's own connection is closed.
 */
package com.melvania.zz.zhuichatactivity;

import static com.melvania.zz.Servers.user;
import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.GroupMember;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuizhuime.CreateQRCode;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 选好友建群聊、群里说话、群聊资料(成员增删、置顶、改名、二维码、人数、投诉、解散)、我的群聊 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

	/**
	 * Filled by the Member constructor; JUnit makes a new instance per test method, so each test
	 * has its own list.
	 */
	private final List<Member> members = new ArrayList<Member>();

	@Before
	public void setUp() throws Exception {
		Servers.up();
		// 新启动的 app 进程里这些静态开关都是初值
		MyGroupItemActivity.flag = false;
		MyGroupItemActivity.isFlag = false;
	}

	@After
	public void tearDown() throws Exception {
		XmppUtils.closeConn();
		for (Member m : members) {
			// Members are disconnected after the app's connection, each capped at 5 s by
			// Servers.disconnect.
			Servers.disconnect(m.conn);
		}
	}

	/** 群里的另一个人：普通的 Smack 连接，收到邀请就用自己的 id 作昵称进房间 */
	private class Member {
		final long id;
		final XMPPConnection conn;
		/**
		 * Each entry is {room JID, reason}, added from Smack's listener thread; the queue blocks
		 * so acceptInvitation can wait with a timeout.
		 */
		final BlockingQueue<String[]> invites = new LinkedBlockingQueue<String[]>();
		/**
		 * Filled by the room's message listener, which also receives the member's own messages as
		 * reflected by the room.
		 */
		final BlockingQueue<Message> heard = new LinkedBlockingQueue<Message>();
		/**
		 * Null until enter, directly or through acceptInvitation, joins a room; say needs it.
		 */
		MultiUserChat room;

		Member(JSONObject u) throws Exception {
			id = u.getLong("id");
			// The socket goes to Constants.HOST, but the service name is the app's SERVER_HOST, so
			// JIDs use the same domain as the app's.
			ConnectionConfiguration config = new ConnectionConfiguration(Constants.HOST, 5222, XmppUtils.SERVER_HOST);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			conn = new XMPPConnection(config);
			conn.connect();
			conn.login(id + "", u.getString("password"), "wsc");
			// Registered right after login, before the app can send an invitation; only room and
			// reason are kept.
			MultiUserChat.addInvitationListener(conn, (c, room, inviter, reason, password, m) -> invites.add(new String[] { room, reason }));
			members.add(this);
		}

		/** 等邀请、进房间，返回群名称（邀请理由） */
		String acceptInvitation() throws Exception {
			// The reason carries the group name the app sends; null after 20 s fails the test.
			String[] invite = invites.poll(20, TimeUnit.SECONDS);
			assertNotNull("no invitation", invite);
			enter(invite[0]);
			return invite[1];
		}

		void enter(String roomJid) throws XMPPException {
			room = new MultiUserChat(conn, roomJid);
			// The listener is added before joining, so nothing sent right after the join is
			// missed.
			room.addMessageListener(p -> heard.add((Message) p));
			room.join(id + "");
		}

		/** 像 app 那样发：消息 id 是发送时间 */
		void say(String text) throws Exception {
			Message m = room.createMessage();
			m.setBody(text);
			m.setPacketID(System.currentTimeMillis() + "");
			room.sendMessage(m);
			Thread.sleep(2);// 下一条的时间不同
		}

		/** 等到听见这句话，返回这条消息；没听见 null */
		Message hears(String text, long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			Message m;
			// Each poll waits only for the time left, and messages with other text are dropped;
			// once the deadline passes, poll returns null. With ms 1000 and no match, the call
			// returns null after about one second.
			while ((m = heard.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (text.equals(m.getBody())) {
					return m;
				}
			}
			return null;
		}
	}

	private static void befriend(JSONObject a, JSONObject... others) throws Exception {
		for (JSONObject b : others) {
			// a adds each other user, and every request must answer code 0.
			assertEquals(0, Servers.post("/friend/addFriend.do", new JSONObject().put("uid", b.getLong("id")).put("token", a.getString("token"))).getInt("code"));
		}
	}

	/** 从欢迎页登录 */
	private static MainActivity logIn(JSONObject me) throws Exception {
		return Servers.logIn(me.getString("phone"));
	}

	/** 和 friend 聊天时的"聊天设置"（ChatActivity 这样打开它），点"+"发起群聊 */
	private static GroupChatActivity picker(JSONObject friend) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendChatItemActivity.class);
		// The friend's UserInfo is read from the app's local user database, so picker is called
		// after logIn.
		intent.putExtra("user_chat", UserInfoDBManager.getInstance(RuntimeEnvironment.getApplication(), false).getUserInfo(friend.getLong("id")));
		FriendChatItemActivity settings = Servers.focus(Robolectric.buildActivity(FriendChatItemActivity.class, intent).setup().get());
		settings.findViewById(R.id.iview_addgroup).performClick();
		return next(settings, GroupChatActivity.class);
	}

	/** 选择联系人列表里显示的名字 */
	private static List<String> shown(GroupChatActivity pick) {
		ListAdapter adapter = ((ListView) pick.findViewById(R.id.lview_fried)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Reads adapter items, not views, so a search filter shows up as fewer items.
			names.add(((UserInfo) adapter.getItem(i)).getNickName());
		}
		return names;
	}

	private static void tick(GroupChatActivity pick, String... names) {
		ListView list = (ListView) pick.findViewById(R.id.lview_fried);
		for (String name : names) {
			int i = shown(pick).indexOf(name);
			// Positions follow the currently shown list, so ticking after a filter picks rows from
			// the filtered list; each row view is built fresh and its checkbox clicked.
			View row = list.getAdapter().getView(i, null, list);
			((CheckBox) row.findViewById(R.id.checkbox)).performClick();
		}
	}

	/** 选好这些好友点"完成"，等房间建好、他们都进了房间 */
	private static ChatGroupActivity makeGroup(GroupChatActivity pick, String[] names, Member... invited) throws Exception {
		tick(pick, names);
		pick.findViewById(R.id.right_btn).performClick();
		ChatGroupActivity chat = next(pick, ChatGroupActivity.class);
		// A hidden creategroup_layout is taken as the room being created; only then are
		// invitations awaited.
		waitFor(() -> chat.findViewById(R.id.creategroup_layout).getVisibility() == View.GONE);
		for (Member m : invited) {
			// Each invitee's reason is the ticked names joined by "、" in tick order: {"A", "B"}
			// gives "A、B".
			assertEquals(String.join("、", names), m.acceptInvitation());
		}
		return chat;
	}

	private static void send(ChatGroupActivity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** 群聊界面上的消息 */
	private static List<String> messages(ChatGroupActivity chat) {
		ListAdapter adapter = ((ListView) chat.findViewById(R.id.listview)).getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are InfoMassage objects; the list holds message contents in display order.
			texts.add(((InfoMassage) adapter.getItem(i)).getMassageContent());
		}
		return texts;
	}

	/** 主页第一个标签的会话列表 */
	private static ListView conversations(MainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 群聊资料：成员表格里的各格 */
	private static List<GroupMember> cells(MyGroupItemActivity info) {
		AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.gview_mulpic);
		List<GroupMember> cells = new ArrayList<GroupMember>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells hold both members and control cells. As these tests use getAddDelType, 0 is a
			// member, 1 the "+" cell and 2 the "-" cell.
			cells.add((GroupMember) grid.getAdapter().getItem(i));
		}
		return cells;
	}

	private static List<String> memberNames(MyGroupItemActivity info) {
		List<String> names = new ArrayList<String>();
		for (GroupMember m : cells(info)) {
			if (m.getAddDelType() == 0) {
				names.add(m.getUsername());
			}
		}
		return names;
	}

	private static void tap(MyGroupItemActivity info, int position) {
		AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.gview_mulpic);
		// performItemClick needs a view, so one is built from the adapter; position doubles as the
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** 在群聊界面点"群聊资料"，等成员列表到了 */
	private static MyGroupItemActivity info(ChatGroupActivity chat) throws Exception {
		chat.findViewById(R.id.right_btn).performClick();
		MyGroupItemActivity info = next(chat, MyGroupItemActivity.class);
		// The grid fills after the member list arrives from the server; no cells yet means it has
		// not arrived.
		waitFor(() -> !cells(info).isEmpty());
		return info;
	}

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void makeAGroupOfTwoFriendsAndTalk() throws Exception {
		JSONObject a = user("小明"), b = user("小红"), c = user("小刚"), d = user("李雷");
		befriend(a, b, c, d);
		Member mb = new Member(b), mc = new Member(c);
		MainActivity main = logIn(a);
		ChatGroupActivity chat = makeGroup(picker(b), new String[] { "小红", "小刚" }, mb, mc);
		assertEquals("小红、小刚", text(chat, R.id.tview_title));

		send(chat, "大家好");
		assertNotNull(mb.hears("大家好", 10000));
		// Delivery is checked both ways: the app's text reaches both members, then both members'
		// texts reach the app, whose own message stays first.
		assertNotNull(mc.hears("大家好", 10000));
		mb.say("你好呀");
		mc.say("我也在");
		waitFor(() -> messages(chat).contains("你好呀") && messages(chat).contains("我也在"));
		assertEquals("大家好", messages(chat).get(0));

		// 会话列表里是一行群聊(谁说的都在这一行)，名字是群名称
		ListView conversations = conversations(main);
		// Waiting for the last text to show in row 0 ensures both members' messages were handled
		// before rows are counted. There should be one row for the whole group, named by the group
		// name.
		waitFor(() -> conversations.getAdapter().getCount() > 0 && "我也在".equals(((TextView) conversations.getAdapter()
				.getView(0, null, conversations).findViewById(R.id.tview_msg)).getText().toString()));
		assertEquals(1, conversations.getAdapter().getCount());
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("小红、小刚", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void pickerFiltersByNameOrPinyin() throws Exception {
		JSONObject a = user("小明"), b = user("小红"), d = user("李雷");
		befriend(a, b, d);
		logIn(a);
		GroupChatActivity pick = picker(b);
		assertEquals("选择联系人", text(pick, R.id.tview_title));
		type(pick, R.id.search_friend, "LI");
		// The search matches pinyin letters as well as characters; clearing it shows both friends
		// again.
		assertEquals(List.of("李雷"), shown(pick));
		type(pick, R.id.search_friend, "红");
		assertEquals(List.of("小红"), shown(pick));
		type(pick, R.id.search_friend, "");
		assertEquals(2, shown(pick).size());
	}

	@Test
	public void aRemovedMemberNoLongerHearsTheGroup() throws Exception {
		JSONObject a = user("小明"), b = user("小红"), c = user("小刚");
		befriend(a, b, c);
		Member mb = new Member(b), mc = new Member(c);
		logIn(a);
		ChatGroupActivity chat = makeGroup(picker(b), new String[] { "小红", "小刚" }, mb, mc);
		MyGroupItemActivity info = info(chat);
		assertEquals(List.of("小明", "小红", "小刚"), memberNames(info));
		List<GroupMember> cells = cells(info);
		assertEquals(1, cells.get(3).getAddDelType());
		// The grid shows the app user first, then the two friends in pick order, then "+" at 3 and
		// "-" at 4.
		assertEquals(2, cells.get(4).getAddDelType());

		tap(info, 4);// "-"：删除模式
		AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.gview_mulpic);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.del_member).getVisibility());
		// In delete mode, tapping the member at 2 removes and bans them, so rejoining must fail
		// with "forbidden".
		tap(info, 2);// 小刚：踢出并不许再进
		try {
			new MultiUserChat(mc.conn, mc.room.getRoom()).join(mc.id + "");
			throw new AssertionError("a removed member got back in");
		} catch (XMPPException e) {
			assertEquals("forbidden", e.getXMPPError().getCondition());
		}

		info.findViewById(R.id.backBtn).performClick();
		send(chat, "还在吗");
		Message heard = mb.hears("还在吗", 10000);
		// The removed member must hear nothing for 1 s, while the remaining one still hears the
		// message.
		assertNull(mc.hears("还在吗", 1000));
		// 打开过群聊资料后自己在房间里的昵称照旧是 id（收到的人按它找是谁说的）
		assertEquals(mb.room.getRoom() + "/" + a.getLong("id"), heard.getFrom());
	}

	@Test
	public void addAFriendToTheGroup() throws Exception {
		JSONObject a = user("小明"), b = user("小红"), d = user("李雷");
		befriend(a, b, d);
		Member mb = new Member(b);
		logIn(a);
		ChatGroupActivity chat = makeGroup(picker(b), new String[] { "小红" }, mb);
		MyGroupItemActivity info = info(chat);
		// With one friend, the grid holds the app user, the friend, then "+" at 2.
		tap(info, 2);// "+"
		GroupChatActivity pick = next(info, GroupChatActivity.class);
		tick(pick, "李雷");
		pick.findViewById(R.id.right_btn).performClick();
		assertTrue(pick.isFinishing());
		assertFalse(MyGroupItemActivity.isFlag);
		// Adding finishes the picker without waiting. The server's member list is polled until it
		// holds three before the page is reopened.
		waitFor(() -> Servers.post("/groupChat/getGroupMemberList.do", new JSONObject().put("groupId", mb.room.getRoom().split("@")[0])
				.put("token", UserInfo.token)).getJSONObject("results").getJSONArray("list").length() == 3);
		assertEquals(List.of("小明", "小红", "李雷"), memberNames(info(chat)));
	}

	@Test
	public void pinRenameQrCodeSizeAndReport() throws Exception {
		JSONObject a = user("小明"), b = user("小红");
		befriend(a, b);
		Member mb = new Member(b);
		logIn(a);
		ChatGroupActivity chat = makeGroup(picker(b), new String[] { "小红" }, mb);
		long roomId = Long.parseLong(mb.room.getRoom().split("@")[0]);
		MyGroupItemActivity info = info(chat);
		assertEquals(roomId + "", text(info, R.id.tview_desgroup));
		CompoundButton top = (CompoundButton) info.findViewById(R.id.set_group_top);
		assertFalse(top.isChecked());
		top.performClick();
		waitForToast("设置成功");
		info.finish();
		info = info(chat);
		CompoundButton again = (CompoundButton) info.findViewById(R.id.set_group_top);
		// The reopened page loads the pin state asynchronously, so its switch is awaited rather
		// than read at once.
		waitFor(() -> again.isChecked());

		info.findViewById(R.id.rlayout_groupname).performClick();
		assertEquals("群聊名称", text(next(info, GroupNameResetActivity.class), R.id.tview_title));
		// The static page mode is left set from viewing one's own card; the page must still open
		// as the group card.
		CreateQRCode.CODE_TYPE = 1;// 之前看过自己的二维码名片
		info.findViewById(R.id.qrcode_rlayout).performClick();
		assertEquals("群二维码名片", text(next(info, CreateQRCode.class), R.id.tview_title));
		info.findViewById(R.id.groupnum_rlayout).performClick();
		assertEquals("小明", text(next(info, GroupUpNumberActivity.class), R.id.group_user_name));
		info.findViewById(R.id.complgroup_rlayout).performClick();
		Intent report = shadowOf(info).getNextStartedActivity();
		assertEquals(ComplaintActivity.class.getName(), report.getComponent().getClassName());
		// The complaint page is checked by its Intent only: type 3, with the room id as
		// complaintId.
		assertEquals(3, report.getIntExtra("type", 0));
		assertEquals(roomId, report.getLongExtra("complaintId", 0));
	}

	@Test
	public void dissolveTheGroup() throws Exception {
		JSONObject a = user("小明"), b = user("小红");
		befriend(a, b);
		Member mb = new Member(b);
		logIn(a);
		ChatGroupActivity chat = makeGroup(picker(b), new String[] { "小红" }, mb);
		MyGroupItemActivity info = info(chat);
		String room = mb.room.getRoom();
		assertNotNull(MultiUserChat.getRoomInfo(mb.conn, room));
		info.findViewById(R.id.btn_exit).performClick();
		assertTrue(info.isFinishing());
		try {
			MultiUserChat.getRoomInfo(mb.conn, room);
			throw new AssertionError("the room is still there");
		} catch (XMPPException e) {
			// After btn_exit, the server answers room info for the same JID with "gone".
			assertEquals("gone", e.getXMPPError().getCondition());
		}
	}

	@Test
	public void anInvitationIsJoinedAndTheGroupShowsInConversations() throws Exception {
		JSONObject a = user("小明"), b = user("小红");// 小红不是小明的好友
		Member mb = new Member(b);
		MainActivity main = logIn(a);
		// 系统按 startService 的 Intent 建起聊天服务
		Intent service;
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!XmppService.class.getName().equals(service.getComponent().getClassName()));
		// The service is created here but not given onStartCommand.
		Robolectric.buildService(XmppService.class, service).create();

		// The room name is the current ms on the conference subdomain of SERVER_HOST, so each run
		// uses a new room.
		String room = System.currentTimeMillis() + "@conference." + XmppUtils.SERVER_HOST;
		mb.enter(room);
		mb.room.invite(a.getLong("id") + "@" + XmppUtils.SERVER_HOST, "周末爬山");
		// The app's occupant, nicknamed by its id, appears once the app has accepted the
		// invitation; only then does b speak.
		waitFor(() -> mb.room.getOccupant(room + "/" + a.getLong("id")) != null);
		mb.say("出发了");

		ListView conversations = conversations(main);
		waitFor(() -> conversations.getAdapter().getCount() > 0);
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals("周末爬山", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.performClick();
		ChatGroupActivity chat = next(main, ChatGroupActivity.class);
		assertEquals("周末爬山", text(chat, R.id.tview_title));
		assertEquals(List.of("出发了"), messages(chat));
		ListView list = (ListView) chat.findViewById(R.id.listview);
		View bubble = list.getAdapter().getView(0, null, list);
		// The bubble's time line starts with the sender's id and two spaces.
		assertTrue(((TextView) bubble.findViewById(R.id.tv_sendtime)).getText().toString().startsWith(b.getLong("id") + "  "));
		send(chat, "等我");
		assertNotNull(mb.hears("等我", 10000));
	}

	@Test
	public void myGroupChatsPageIsNotFinished() throws Exception {
		MainActivity main = logIn(user("小明"));
		main.findViewById(R.id.tab02).performClick();
		main.findViewById(R.id.crowd_layout).performClick();
		MyGroupActivity page = next(main, MyGroupActivity.class);
		// The page opens and also shows the not-finished toast; back must finish it.
		assertEquals("抱歉，此功能尚未完成！", ShadowToast.getTextOfLatestToast());
		assertEquals("我的群聊", text(page, R.id.tview_title));
		page.findViewById(R.id.backBtn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutTheChatServerNoGroupIsMade() throws Exception {
		JSONObject a = user("小明"), b = user("小红");
		befriend(a, b);
		Member mb = new Member(b);
		logIn(a);
		GroupChatActivity pick = picker(b);
		// The connection drops after the picker opens. The chat page still starts, then shows the
		// failure toast and finishes, and no invitation reaches b within 1 s.
		XmppUtils.closeConn();// 掉线了
		tick(pick, "小红");
		pick.findViewById(R.id.right_btn).performClick();
		ChatGroupActivity chat = next(pick, ChatGroupActivity.class);
		waitForToast("创建群聊失败");
		assertTrue(chat.isFinishing());
		assertNull(mb.invites.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void aStaleLoginCanNeitherListPinNorAdd() throws Exception {
		JSONObject a = user("小明"), b = user("小红"), d = user("李雷");
		befriend(a, b, d);
		Member mb = new Member(b);
		logIn(a);
		ChatGroupActivity chat = makeGroup(picker(b), new String[] { "小红" }, mb);
		MyGroupItemActivity info = info(chat);
		tap(info, 2);// "+"
		GroupChatActivity pick = next(info, GroupChatActivity.class);
		tick(pick, "李雷");
		// Logging out through the API invalidates the token the app still holds, so adding,
		// listing and pinning all fail with their toasts.
		Servers.post("/user/logout.do", new JSONObject().put("token", UserInfo.token));// 在别处退出了
		pick.findViewById(R.id.right_btn).performClick();
		waitForToast("创建群聊失败");

		info.finish();
		chat.findViewById(R.id.right_btn).performClick();
		info = next(chat, MyGroupItemActivity.class);
		waitForToast("获取失败");
		assertEquals(0, cells(info).size());// 成员和"+""-"都没有
		info.findViewById(R.id.set_group_top).performClick();
		waitForToast("修改失败");
	}
}
