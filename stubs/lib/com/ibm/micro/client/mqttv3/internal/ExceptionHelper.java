// Stand-in for IBM's MQTT client (com.ibm.micro.client.mqttv3), which no registry serves: only the members this app calls, written from its callers.
// Hands on to Paho's internal.ExceptionHelper, which has the same method.
package com.ibm.micro.client.mqttv3.internal;

public class ExceptionHelper {

	/**
	 * @return true if the named class can be loaded (used by MessageCatalog to pick a catalog)
	 */
	public static boolean isClassAvailable(String className) {
		return org.eclipse.paho.client.mqttv3.internal.ExceptionHelper.isClassAvailable(className);
	}
}
