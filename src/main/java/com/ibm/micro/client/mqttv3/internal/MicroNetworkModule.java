/*
 * Opens a MIDP socket or SSL connection and exposes its two streams. start must run before the
 * stream getters return anything but null, and stop closes both streams before the connection.
 */
package com.ibm.micro.client.mqttv3.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class MicroNetworkModule implements NetworkModule {
	
	private SocketConnection connection;
	private String uri;
	private InputStream in;
	private OutputStream out;
	
	public MicroNetworkModule(String serverURI, int port) {
		this(serverURI, port, false);
	}
	
	public MicroNetworkModule(String serverURI, int port, boolean attemptSSL) {
		String conString = (attemptSSL) ? "ssl://" : "socket://";
		uri =  conString + serverURI + ":" + port;
	}

	public void start() throws IOException {
		connection = (SocketConnection) Connector.open(uri);
		// Zero turns off the small-write delay, so short packets go out at once.
		connection.setSocketOption(SocketConnection.DELAY, 0);
		in = connection.openInputStream(); 
		out = connection.openOutputStream(); 		
	}
	
	public InputStream getInputStream() {
		return in;	
	}
	
	public OutputStream getOutputStream() {
		return out;
	}

	public void stop() throws IOException {
		in.close();
		out.close();
		connection.close();	
	}	

}
