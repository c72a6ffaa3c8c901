package backend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 在本机 prosody 上建 XMPP 账号（带内注册，Smack 3.2.1）。
 */
class Xmpp {

	static final int PORT = 5222;

	/**
	 * 建账号 name/password；用户名已被占用返回 false。
	 * 连不上 prosody 等其他错误只打日志，返回 true（HTTP 用户照样注册）。
	 */
	static boolean createAccount(String host, String name, String password) {
		XMPPConnection conn = null;
		try {
			ConnectionConfiguration config = new ConnectionConfiguration(host, PORT, host);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(false);
			conn = new XMPPConnection(config);
			conn.connect();
			conn.getAccountManager().createAccount(name, password);
			System.out.println("XMPP account " + name + "@" + host + " made");
			return true;
		} catch (XMPPException e) {
			XMPPError error = e.getXMPPError();
			// prosody 回 <conflict/>，不带旧式的 409
			if (error != null && (error.getCode() == 409 || "conflict".equals(error.getCondition()))) {
				System.out.println("XMPP account " + name + "@" + host + " exists");
				return false;
			}
			System.out.println("XMPP account " + name + "@" + host + " not made: " + e);
			return true;
		} finally {
			if (conn != null && conn.isConnected()) {
				conn.disconnect();
			}
		}
	}
}
