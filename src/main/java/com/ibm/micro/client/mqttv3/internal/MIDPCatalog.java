/*
 * Maps MQTT client error codes to fixed English texts held in a Hashtable, for platforms where
 * MessageCatalog cannot load a ResourceBundle. The table is filled once in the constructor and is
 * only read afterwards.
 */
package com.ibm.micro.client.mqttv3.internal;

import java.util.Hashtable;

public class MIDPCatalog extends MessageCatalog {
	Hashtable messages;
	
	public MIDPCatalog() {
		messages = new Hashtable();
		messages.put(new Integer(1),"Invalid protocol version");
		messages.put(new Integer(2),"Invalid client ID");
		messages.put(new Integer(3),"Broker unavailable");
		messages.put(new Integer(4),"Bad user name or password");
		messages.put(new Integer(5),"Not authorized to connect");
		messages.put(new Integer(32000),"Timed out waiting for a response from the server");
		messages.put(new Integer(32100),"Client already connected");
		messages.put(new Integer(32101),"Client already disconnected");
		messages.put(new Integer(32102),"Client is currently disconnecting");
		messages.put(new Integer(32103),"Unable to connect to server");
		messages.put(new Integer(32104),"Client is not connected");
		messages.put(new Integer(32105),"The specified SocketFactory type does not match the broker URI");
		messages.put(new Integer(32106),"SSL configuration error");
		messages.put(new Integer(32107),"Disconnecting is not allowed from a callback method");
		messages.put(new Integer(32108),"Unrecognized packet");
		messages.put(new Integer(32109),"Connection lost");		
	}
	
	/**
	 * Codes are boxed as Integer keys to match the constructor's entries, and any code not listed,
	 * such as 6, yields the generic text "MqttException".
	 */
	protected String getLocalizedMessage(int code) {
		return (messages.containsKey(new Integer(code))) ? (String) messages.get(new Integer(code)) : "MqttException";
	}
}
