/*
 * Holds the single process-wide XMPP connection to the chat server on port 5222 and hands it out
 * through getConnection, which builds and connects a new one when none exists or the old one has
 * dropped. Reads and swaps of the static connection lock on XmppUtils.class, and each time the
 * connection is replaced or dropped the session map in MyApplication is cleared. Callers log in
 * themselves after getting a connection; close discards only a dead connection, while closeConn
 * disconnects a live one first.
 */
package com.melvania.zz.openfire;

import android.content.Context;

import com.melvania.zz.config.MyApplication;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.NetWorkHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 与聊天服务器(openfire/prosody)的连接，全局一个
 */
public class XmppUtils {

	/** 聊天服务器的域名，jid 为 用户id@SERVER_HOST，群聊为 房间@conference.SERVER_HOST */
	public static final String SERVER_HOST = Constants.HOST;
	private static final int SERVER_PORT = 5222;

	private static XmppUtils xmppUtils;
	/**
	 * Static so the static close methods can reach it; guarded by the XmppUtils.class lock.
	 */
	private static XMPPConnection connection;
	private Context context;

	private XmppUtils() {
	}

	public static synchronized XmppUtils getInstance() {
		if (xmppUtils == null) {
			xmppUtils = new XmppUtils();
		}
		return xmppUtils;
	}

	/** 连接前用它检查网络 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 当前连接；还没有或已断开时新建一个（未登录）
	 */
	public XMPPConnection getConnection() throws XMPPException {
		// Same lock as the static synchronized close methods, so a connection is never handed out
		// while another thread is dropping it.
		synchronized (XmppUtils.class) {
			if (connection == null || !connection.isConnected()) {
				createConnection1();
			}
			return connection;
		}
	}

	/**
	 * 新建连接并连上服务器，之后由调用者登录；没有网络或连不上时抛出 XMPPException(502)
	 */
	public void createConnection1() throws XMPPException {
		// With no context set, the network check is skipped and connect() alone decides.
		if (context != null && !NetWorkHelper.isNetAvailable(context)) {
			String msg = "网络不可用";
			throw new XMPPException(msg, new XMPPError(XMPPError.Condition.remote_server_error, msg));
		}
		ConnectionConfiguration config = new ConnectionConfiguration(Constants.HOST, SERVER_PORT, SERVER_HOST);
		config.setSecurityMode(SecurityMode.disabled);
		// 登录时不发在线状态，XmppService 先取离线消息再上线
		config.setSendPresence(false);
		// 出错断开后由 close() 丢弃，下次 getConnection() 重建，不自动重连
		config.setReconnectionAllowed(false);
		XMPPConnection conn = new XMPPConnection(config);
		conn.connect();
		synchronized (XmppUtils.class) {
			connection = conn;
			// 旧连接上建立的会话不能再用
			MyApplication.map.clear();
		}
	}

	/**
	 * 连接出错断开后调用：丢弃它，下次 getConnection() 时重新建立
	 */
	public static synchronized void close() {
		// A connection that is still connected is left alone, so this does nothing unless the
		// connection has really dropped.
		if (connection != null && !connection.isConnected()) {
			connection = null;
			MyApplication.map.clear();
		}
	}

	/**
	 * 断开并丢弃当前连接（注销、重新登录前）
	 */
	public static synchronized void closeConn() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
			MyApplication.map.clear();
		}
	}
}
