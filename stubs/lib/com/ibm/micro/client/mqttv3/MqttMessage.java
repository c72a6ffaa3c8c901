// Stand-in for IBM's MQTT client (com.ibm.micro.client.mqttv3), which no registry serves: only the members this app calls, written from its callers.
// The message itself is Paho's, which holds the same thing: MqttReceivedMessage needs the no-arg constructor and
// setDuplicate(boolean), both inherited from org.eclipse.paho.client.mqttv3.MqttMessage.
package com.ibm.micro.client.mqttv3;

/**
 * An MQTT message: payload, QoS, retained and duplicate flags (kept by Paho's MqttMessage).
 */
public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {
}
