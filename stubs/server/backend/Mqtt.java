package backend;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 往本机 mosquitto 推消息（Paho）。app 的 MqttService 订阅 user/<用户id>、station/<群播台id>。
 */
class Mqtt {

	static final int PORT = 1883;

	// 一条一条按顺序发，不占着处理请求的线程和 Store 的锁
	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "mqtt-publish");
		t.setDaemon(true);
		return t;
	});

	/** 发一条（QoS 1，不保留）；连不上 mosquitto 只打日志 */
	static void publish(String host, String topic, String payload) {
		SENDER.execute(() -> {
			try {
				MqttClient c = new MqttClient("tcp://" + host + ":" + PORT, MqttClient.generateClientId(), new MemoryPersistence());
				try {
					MqttConnectOptions options = new MqttConnectOptions();
					options.setCleanSession(true);
					options.setConnectionTimeout(5);
					c.connect(options);
					c.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
					System.out.println("MQTT " + topic + ": " + payload);
				} finally {
					if (c.isConnected()) {
						c.disconnect();
					}
					c.close();
				}
			} catch (MqttException e) {
				System.out.println("MQTT " + topic + " not sent: " + e);
			}
		});
	}
}
