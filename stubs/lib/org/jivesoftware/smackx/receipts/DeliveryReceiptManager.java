// Stand-in for smackx's DeliveryReceiptManager (XEP-0184 message delivery receipts), which smack 3.2.1 lacks and no registry
// serves for 3.2.1: only the members this app calls, written from its callers on smack 3.2.1's API.
package org.jivesoftware.smackx.receipts;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

/**
 * 每个连接一个。开启自动回执后，收到带 &lt;request xmlns='urn:xmpp:receipts'/&gt; 的消息时，
 * 回给发送方 &lt;received xmlns='urn:xmpp:receipts' id='原消息 id'/&gt;。
 */
public class DeliveryReceiptManager implements PacketListener {

	public static final String NAMESPACE = "urn:xmpp:receipts";

	private static final Map<Connection, DeliveryReceiptManager> instances = new WeakHashMap<Connection, DeliveryReceiptManager>();

	private final Connection connection;
	private volatile boolean autoReceipts = false;

	private DeliveryReceiptManager(Connection connection) {
		this.connection = connection;
		// 对外声明支持回执；没有作为启动类加载时由这里建立该连接的 ServiceDiscoveryManager
		ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
		if (sdm == null) {
			sdm = new ServiceDiscoveryManager(connection);
		}
		// Only incoming receipt requests are handled. Unlike smackx's DeliveryReceiptManager,
		// incoming received receipts reach no ReceiptReceivedListener, and there are no methods to
		// register one.
		sdm.addFeature(NAMESPACE);
		// 3.2.1 没有 request 的 provider，它被解析成 DefaultPacketExtension，按元素名和命名空间过滤
		connection.addPacketListener(this, new AndFilter(new PacketTypeFilter(Message.class), new PacketExtensionFilter("request", NAMESPACE)));
	}

	public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
		DeliveryReceiptManager manager = instances.get(connection);
		if (manager == null) {
			manager = new DeliveryReceiptManager(connection);
			instances.put(connection, manager);
		}
		return manager;
	}

	/** 之后收到的回执请求都自动回复 */
	public void enableAutoReceipts() {
		autoReceipts = true;
	}

	@Override
	public void processPacket(Packet packet) {
		if (!autoReceipts) {
			return;
		}
		Message ack = new Message(packet.getFrom(), Message.Type.normal);
		ack.addExtension(new Received(packet.getPacketID()));
		connection.sendPacket(ack);
	}

	/** &lt;received xmlns='urn:xmpp:receipts' id='...'/&gt; */
	private static class Received implements PacketExtension {

		private final String id;

		Received(String id) {
			this.id = id;
		}

		@Override
		public String getElementName() {
			return "received";
		}

		@Override
		public String getNamespace() {
			return NAMESPACE;
		}

		@Override
		public String toXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("<received xmlns='").append(NAMESPACE).append("'");
			if (id != null) {
				buf.append(" id='").append(StringUtils.escapeForXML(id)).append("'");
			}
			buf.append("/>");
			return buf.toString();
		}
	}
}
