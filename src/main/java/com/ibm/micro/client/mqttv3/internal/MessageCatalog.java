/*
 * Lazily picks one shared catalog on the first getMessage call, preferring the
 * ResourceBundle-backed one and otherwise the fixed MIDP table, then hands every lookup to it.
 */
package com.ibm.micro.client.mqttv3.internal;

public abstract class MessageCatalog {
	
	private static MessageCatalog INSTANCE = null;
	
	public static final String getMessage(int code) {
		if (INSTANCE == null) {
			if (ExceptionHelper.isClassAvailable("java.util.ResourceBundle")) {
				try{
					INSTANCE = (MessageCatalog) Class.forName("com.ibm.micro.client.mqttv3.internal.ResourceBundleCatalog").newInstance();
				} catch (Exception e) {
					// The instance stays unset here, so the next call repeats the load attempt.
					return "";
				}
			} else if (ExceptionHelper.isClassAvailable("com.ibm.micro.client.mqttv3.internal.MIDPCatalog")){
				try{
					INSTANCE = (MessageCatalog) Class.forName("com.ibm.micro.client.mqttv3.internal.MIDPCatalog").newInstance();
				} catch (Exception e) {
					return "";
				}
			}
		}
		return INSTANCE.getLocalizedMessage(code);
	}
	
	protected abstract String getLocalizedMessage(int code);
}
