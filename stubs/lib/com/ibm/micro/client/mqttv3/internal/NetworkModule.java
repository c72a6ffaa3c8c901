// Stand-in for IBM's MQTT client (com.ibm.micro.client.mqttv3), which no registry serves: only the members this app calls, written from its callers.
// Paho's internal.NetworkModule is not the same contract (it adds getServerURI() and start() throws MqttException),
// so this is the interface MicroNetworkModule implements.
package com.ibm.micro.client.mqttv3.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A network connection to the MQTT server: opened by start(), read and written through its streams, closed by stop().
 */
public interface NetworkModule {

	/** Opens the connection to the server. */
	void start() throws IOException;

	/** The stream the server's packets are read from, once started. */
	InputStream getInputStream() throws IOException;

	/** The stream packets to the server are written to, once started. */
	OutputStream getOutputStream() throws IOException;

	/** Closes the streams and the connection. */
	void stop() throws IOException;
}
