package com.ibm.micro.client.mqttv3.internal.wire;

import com.ibm.micro.client.mqttv3.MqttMessage;

/** 
 * A class to hold all MQTT messages received from the server
 */
public class MqttReceivedMessage extends MqttMessage {
	
	/**
	 * Stays 0 until the receiver sets it from the incoming packet.
	 */
	private int messageId;

	public void setMessageId(int msgId) {
		messageId = msgId;
	}
	
	public int getMessageId() {
		return messageId;
	}
	
	/**
	 * Set the duplicate flag for this message
	 * @param duplicate
	 */
	public void setDuplicate(boolean duplicate) {
		// Only delegates to MqttMessage; there is no extra logic here.
		super.setDuplicate(duplicate);
	}
	
}
