/*
 * UI and backend tests for finding a user by number, sending and accepting friend requests, and
 * editing or removing friends. Each test creates fresh users through Servers, drives the app
 * screens under Robolectric, and then checks the result with direct backend calls. An MQTT
 * listener on the broker receives the push each side gets. The listener opened by listen() is the
 * only state the tests share with tearDown, which closes it after each test along with the app's
 * XMPP connection.
 */
package com.melvania.zz;

import static com.melvania.zz.Servers.user;
import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuiactivity.LoginActivity;
import com.melvania.zz.zhuiactivity.WelcomeActivity;
import com.melvania.zz.zhuichatactivity.AddNewFriendActivity;
import com.melvania.zz.zhuichatactivity.ApplyAddFriendActivity;
import com.melvania.zz.zhuichatactivity.ChatActivity;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuichatactivity.UserItemActivity;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 按追追号加好友、好友申请和同意，申请经 MQTT 推给对方 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	/**
	 * Paho client opened by listen() and closed in tearDown; it stays null in tests that don't
	 * listen for pushes.
	 */
	private MqttClient listener;

	@Before
	public void setUp() throws Exception {
		Servers.up();
	}

	@After
	public void tearDown() throws Exception {
		// Closes the XMPP connection the app opened at login, so the next test logs in on a fresh
		// one.
		XmppUtils.closeConn();
		if (listener != null) {
			// Disconnect comes before close, because a Paho client must be disconnected before it
			// can be closed.
			listener.disconnect();
			listener.close();
		}
	}

	/** 从欢迎页登录，在主页右上角的菜单里点"添加好友" */
	private static AddNewFriendActivity addFriendScreen(JSONObject me) throws Exception {
		// Robolectric.setupActivity takes the welcome screen through create, start and resume;
		// focus() then gives it the first focused view, as a device would.
		WelcomeActivity welcome = Servers.focus(Robolectric.setupActivity(WelcomeActivity.class));
		welcome.findViewById(R.id.btn_welcome_login).performClick();
		LoginActivity login = next(welcome, LoginActivity.class);
		type(login, R.id.login_et_account, me.getString("phone"));
		type(login, R.id.login_et_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = next(login, MainActivity.class);
		main.findViewById(R.id.newAdd).performClick();
		// The "+" button opens a PopupWindow rather than a new Activity, so the menu item is found
		// through the latest popup Robolectric recorded for the application.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_addnewfriend).performClick();
		return next(main, AddNewFriendActivity.class);
	}

	/** 在添加好友页按追追号搜，打开搜到的人的资料页 */
	private static <T extends BaseActivity> T search(AddNewFriendActivity add, String account, Class<T> cls) throws Exception {
		// Callers choose the expected class: UserItemActivity for someone not yet a friend and
		// FriendItemActivity for an existing friend; next() fails if another screen opens.
		type(add, R.id.et_search, account);
		add.findViewById(R.id.search_friend).performClick();
		return next(add, cls);
	}

	/** 收这些用户的 user/<id> 上的推送，每条添上 topic */
	private BlockingQueue<JSONObject> listen(long... ids) throws Exception {
		// LinkedBlockingQueue is thread-safe, so the Paho callback thread can add to it while the
		// test thread polls it.
		BlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<JSONObject>();
		// Each call gets its own random client id, so it cannot clash with the app's own MQTT
		// session on the same broker.
		listener = new MqttClient("tcp://" + Constants.HOST + ":1883", MqttClient.generateClientId(), new MemoryPersistence());
		listener.connect();
		for (long id : ids) {
			// Each user has a topic user/<id> and is subscribed at QoS 1. The parsed payload gets
			// a "topic" field, so a test can tell which user a push went to when it listens to two
			// users at once.
			listener.subscribe("user/" + id, 1, (topic, m) -> pushes.add(new JSONObject(new String(m.getPayload(), StandardCharsets.UTF_8)).put("topic", topic)));
		}
		return pushes;
	}

	/**
	 * Asks the backend directly for u's friend list using u's token; the result does not depend on
	 * what the app has cached.
	 */
	private static JSONArray friends(JSONObject u) throws Exception {
		return Servers.post("/friend/getFriendList.do", new JSONObject().put("token", u.getString("token"))).getJSONArray("userList");
	}

	/**
	 * Matches on the numeric "id" field by a linear scan; other fields such as nickname or remark
	 * are ignored.
	 */
	private static boolean has(JSONArray users, JSONObject u) throws Exception {
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getLong("id") == u.getLong("id")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void requestByAccountThenAccept() throws Exception {
		JSONObject a = user("小明");
		JSONObject b = user("小红");
		// 小红加她要验证
		Servers.post("/userSetting/setUserSetting.do", new JSONObject().put("event", 201).put("eventValue", 1).put("token", b.getString("token")));
		// Subscribes before anything is sent, so neither push can arrive before the listener is
		// ready.
		BlockingQueue<JSONObject> pushes = listen(a.getLong("id"), b.getLong("id"));

		// Searches by account number rather than phone; the second test searches by phone.
		UserItemActivity profile = search(addFriendScreen(a), b.getString("account"), UserItemActivity.class);
		assertEquals("小红", ((TextView) profile.findViewById(R.id.tview_nickName)).getText().toString());
		profile.findViewById(R.id.sendprvsmS_btn).performClick();
		ApplyAddFriendActivity apply = next(profile, ApplyAddFriendActivity.class);
		type(apply, R.id.valmsg_etext, "我是小明");
		apply.findViewById(R.id.right_btn).performClick();
		// The toast appears after the app's background request returns, so the test waits for it
		// instead of reading it at once.
		waitFor(() -> "发送成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));

		// The first push goes to the recipient (type 1), even though both users are subscribed; a
		// 10 s poll returns null if nothing comes.
		JSONObject push = pushes.poll(10, TimeUnit.SECONDS);
		assertEquals("user/" + b.getLong("id"), push.getString("topic"));
		assertEquals(1, push.getInt("type"));
		assertEquals(a.getLong("id"), push.getJSONObject("applyFriendMsg").getLong("uid"));
		JSONArray applies = Servers.post("/friend/getFriendApplyList.do", new JSONObject().put("token", b.getString("token"))).getJSONArray("userApplyList");
		assertEquals(1, applies.length());
		JSONObject request = applies.getJSONObject(0);
		assertEquals("我是小明", request.getString("message"));
		assertEquals("小明", request.getString("unickName"));
		// A handleState of 0 marks the request as pending; the recipient's friend list is still
		// empty until it is accepted.
		assertEquals(0, request.getInt("handleState"));
		assertEquals(0, friends(b).length());

		// Accepts by the request's own id (fsid) and the requester's uid. state 0 is what the
		// accept call sends, while the stored request then reads handleState 1, as checked at the
		// end.
		JSONObject accepted = Servers.post("/friend/handleApplyFriend.do", new JSONObject().put("token", b.getString("token"))
				.put("fsid", request.getLong("id")).put("uid", a.getLong("id")).put("state", 0));
		assertEquals(0, accepted.getInt("code"));
		assertEquals(a.getLong("id"), accepted.getJSONObject("friendUser").getLong("id"));
		assertTrue(has(friends(a), b));
		assertTrue(has(friends(b), a));
		// The second push goes only to the requester, as type 2; it is polled after the accept
		// call returns, so the order of the two pushes is fixed.
		push = pushes.poll(10, TimeUnit.SECONDS);// 申请人收到"成为好友"
		assertEquals("user/" + a.getLong("id"), push.getString("topic"));
		assertEquals(2, push.getInt("type"));
		assertEquals(1, push.getJSONObject("addFriendMsg").getInt("handleState"));
		assertEquals(1, Servers.post("/friend/getFriendApplyList.do", new JSONObject().put("token", b.getString("token")))
				.getJSONArray("userApplyList").getJSONObject(0).getInt("handleState"));
	}

	@Test
	public void withoutVerificationTheyAreFriendsAtOnce() throws Exception {
		JSONObject a = user("小明");
		JSONObject b = user("小红");
		// The recipient keeps the default setting here, so the request turns into a friendship at
		// once and only her topic needs a listener.
		BlockingQueue<JSONObject> pushes = listen(b.getLong("id"));
		AddNewFriendActivity add = addFriendScreen(a);
		UserItemActivity profile = search(add, b.getString("phone"), UserItemActivity.class);
		profile.findViewById(R.id.sendprvsmS_btn).performClick();
		// A chat screen opens instead of a request form; waitForStart only reads the Intent and
		// does not build the chat activity.
		Intent chat = waitForStart(profile);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("添加成功,你们已经是好友", ShadowToast.getTextOfLatestToast());
		assertTrue(has(friends(a), b));
		assertTrue(has(friends(b), a));
		// A type 2 push ("became friends") goes straight to the recipient, with no type 1 request
		// before it.
		assertEquals(2, pushes.poll(10, TimeUnit.SECONDS).getInt("type"));

		// 再搜就是好友了，打开好友资料页
		search(add, b.getString("account"), FriendItemActivity.class);
	}

	/**
	 * Same polling as Servers.next, but it returns the raw Intent so the caller can check where it
	 * points without creating the Activity.
	 */
	private static Intent waitForStart(BaseActivity from) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent from Robolectric's queue, so the lambda stores
		// it in the one-element array before returning.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void searchNeedsTwoCharactersAndAKnownAccount() throws Exception {
		AddNewFriendActivity add = addFriendScreen(user("小明"));
		type(add, R.id.et_search, "1");
		add.findViewById(R.id.search_friend).performClick();
		// The length check runs before any request, so this icon toast is already there when the
		// click returns and needs no wait.
		assertEquals("输入为空或输入字符太少", iconToastText());
		type(add, R.id.et_search, "00000001");
		add.findViewById(R.id.search_friend).performClick();
		// An unknown account is only reported after the server replies, so this toast comes from
		// the worker thread and must be waited for.
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Waits until the search screen's worker thread has left its Looper, so a thread from this
		// test cannot run on into the next one.
		waitFor(() -> Servers.looping(AddNewFriendActivity.class) == 0);// 请求线程做完就退出
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** 带图标的提示(NewToast)上的字 */
	private static String iconToastText() {
		// Reads the text from the toast's own layout (text_msg) rather than asking ShadowToast for
		// the latest toast text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_msg)).getText().toString();
	}

	@Test
	public void remarksDuplicatesAndDeleting() throws Exception {
		JSONObject a = user("小明");
		JSONObject b = user("小红");
		// a's token is reused for every call made on a's behalf below.
		String ta = a.getString("token");
		Servers.post("/userSetting/setUserSetting.do", new JSONObject().put("event", 201).put("eventValue", 1).put("token", b.getString("token")));
		// status 1 and a message form a verification request. req is sent again below to test the
		// duplicate and already-friends answers.
		JSONObject req = new JSONObject().put("uid", b.getLong("id")).put("status", 1).put("message", "你好").put("token", ta);
		assertEquals(0, Servers.post("/friend/addFriend.do", req).getInt("code"));
		assertEquals(1, Servers.post("/friend/addFriend.do", req).getInt("code"));// 已申请过
		// Copies req through a string round trip before changing uid, so req itself still targets
		// b when it is reused later.
		assertEquals(1, Servers.post("/friend/addFriend.do", new JSONObject(req.toString()).put("uid", a.getLong("id"))).getInt("code"));// 自己
		// Returns code 1 because the two are not friends yet.
		assertEquals(1, Servers.post("/friend/updateFriendReMark.do", new JSONObject().put("friendId", b.getString("id")).put("friendRemark", "红").put("token", ta)).getInt("code"));

		// 打招呼那边没有 fsid，按申请人找
		assertEquals(0, Servers.post("/friend/handleApplyFriend.do", new JSONObject().put("uid", a.getLong("id")).put("state", 0).put("msg", "对方接受你的好友申请").put("token", b.getString("token"))).getInt("code"));
		// After acceptance, search and friend info both report code 2 for the new friend.
		assertEquals(2, Servers.post("/friend/searchUser.do", new JSONObject().put("account", b.getString("account")).put("token", ta)).getInt("code"));
		assertEquals(2, Servers.post("/friend/getFriendInfo.do", new JSONObject().put("uid", b.getLong("id")).put("token", ta)).getInt("code"));
		assertEquals(1, Servers.post("/friend/addFriend.do", req).getInt("code"));// 已是好友

		assertEquals(0, Servers.post("/friend/updateFriendReMark.do", new JSONObject().put("friendId", b.getString("id")).put("friendRemark", "红").put("token", ta)).getInt("code"));
		// a has exactly one friend here, so index 0 is b.
		assertEquals("红", friends(a).getJSONObject(0).getString("remark"));
		assertTrue(friends(b).getJSONObject(0).isNull("remark"));// 没有备注时不带，app 显示昵称

		// Deleting from one side removes the friendship on both sides, and friend info drops back
		// to code 0.
		assertEquals(0, Servers.post("/friend/deleteFriend.do", new JSONObject().put("friendId", b.getString("id")).put("token", ta)).getInt("code"));
		assertEquals(0, friends(a).length());
		assertEquals(0, friends(b).length());
		assertEquals(0, Servers.post("/friend/getFriendInfo.do", new JSONObject().put("uid", b.getLong("id")).put("token", ta)).getInt("code"));
	}
}
