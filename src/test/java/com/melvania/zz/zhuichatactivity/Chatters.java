/*
 * Helpers for chat tests that play the other side of a conversation. xmpp connects a user as a
 * separate device over plain Smack on port 5222; inbox and received collect one-to-one messages on
 * it, and send sends messages shaped like the app's. logIn drives the app through Servers.logIn
 * and then starts the XmppService that Robolectric only recorded.
 */
package com.melvania.zz.zhuichatactivity;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.util.Constants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 测试用: 新用户、加好友、另一个用户的 Smack 连接, 以及在应用里登录 */
final class Chatters {

	private Chatters() {
	}

	/** a 加 b 为好友(b 不用验证) */
	static void befriend(JSONObject a, JSONObject b) throws Exception {
		Servers.post("/friend/addFriend.do", new JSONObject().put("token", a.getString("token")).put("uid", b.getLong("id")));
	}

	/** 用户在另一台设备上: 普通的 Smack 连接, 用户名是 id, 密码是登录返回的 XMPP 密码 */
	static XMPPConnection xmpp(JSONObject u) throws Exception {
		// The service name is the host itself, so user JIDs are id@HOST, the same address send
		// writes to; TLS and reconnection are both off.
		ConnectionConfiguration config = new ConnectionConfiguration(Constants.HOST, 5222, Constants.HOST);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		c.login(u.getString("id"), u.getString("password"), "pc");
		return c;
	}

	/** 收这个连接上的单聊消息 */
	static PacketCollector inbox(XMPPConnection c) {
		// Created before messages arrive, the collector buffers every chat-type message on the
		// connection and ignores other types.
		return c.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
	}

	/** 一边跑应用的主线程一边等下一条消息(body 为 true 时跳过没有内容的回执) */
	static Message received(PacketCollector inbox, boolean body) throws Exception {
		final Message[] m = new Message[1];
		Servers.waitFor(() -> {
			// Empty-bodied packets are drained only when body is true. A null poll returns false,
			// so waitFor idles the app and polls again.
			while ((m[0] = (Message) inbox.pollResult()) != null && body && m[0].getBody() == null) {
			}
			return m[0] != null;
		});
		return m[0];
	}

	/** 像应用那样发一条单聊消息: 包 id 是发送时间 */
	static Message send(XMPPConnection from, JSONObject to, String body) throws Exception {
		Message m = new Message(to.getString("id") + "@" + Constants.HOST, Message.Type.chat);
		m.setBody(body);
		m.setPacketID(String.valueOf(System.currentTimeMillis()));
		from.sendPacket(m);
		Thread.sleep(2);// 下一条的时间不同
		return m;
	}

	/** 从欢迎页登录, 到主页后像系统那样启动主页要的 XmppService */
	static MainActivity logIn(JSONObject u) throws Exception {
		MainActivity main = Servers.logIn(u.getString("phone"));
		startXmppService();
		return main;
	}

	/** 启动已请求的 XmppService (Robolectric 不自己启动服务) */
	static void startXmppService() {
		Intent intent;
		// Recorded service starts are consumed until the first XmppService, which gets onCreate
		// and onStartCommand; an empty queue fails the test.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (XmppService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(XmppService.class, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("XmppService not started");
	}
}
