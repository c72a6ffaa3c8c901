/*
 * Looks up error texts in the messages resource bundle, keyed by the code in decimal, so 32109
 * reads key "32109". A missing key yields "MqttException".
 */
package com.ibm.micro.client.mqttv3.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleCatalog extends MessageCatalog {
	private ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.micro.client.mqttv3.internal.nls.messages");
	
	public ResourceBundleCatalog() throws MissingResourceException {
	}
	
	protected String getLocalizedMessage(int code) {
		String message = "MqttException";
		
		try {
			message = bundle.getString(Integer.toString(code));
		} catch (MissingResourceException e) {
		}
		
		return message;
	}
	
}
