package backend;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * 往本机 mosquitto 发推送（Paho）：app 的 MqttService 订阅 station/<群播台id> 收群播台消息。
 */
class Mqtt {

	static final int PORT = 1883;

	/** 以 QoS 1 发一条；连不上 mosquitto 只打日志（消息照样存着，app 打开群播台时取到） */
	static void publish(String host, String topic, String payload) {
		MqttClient client = null;
		try {
			client = new MqttClient("tcp://" + host + ":" + PORT, MqttClient.generateClientId(), new MemoryPersistence());
			client.connect();
			client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
			System.out.println("MQTT " + topic + ": " + payload);
		} catch (MqttException e) {
			System.out.println("MQTT " + topic + " not sent: " + e);
		} finally {
			if (client != null) {
				try {
					if (client.isConnected()) {
						client.disconnect();
					}
					client.close();
				} catch (MqttException e) {
				}
			}
		}
	}
}
