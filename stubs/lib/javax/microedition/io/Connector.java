// Stand-in for MIDP's javax.microedition.io (Java ME), which no registry serves: only the members this app calls, written from its callers.
// Opens "socket://host:port" with java.net.Socket and "ssl://host:port" with the default SSLSocketFactory.
package javax.microedition.io;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Connector {

	/**
	 * Opens a connection to the server named by "socket://host:port" or "ssl://host:port".
	 * An ssl connection has finished its handshake when this returns.
	 * @throws IllegalArgumentException if the name is not of that form
	 * @throws IOException if the connection cannot be made
	 */
	public static SocketConnection open(String name) throws IOException {
		int schemeEnd = name.indexOf("://");
		int portStart = name.lastIndexOf(':');
		if (schemeEnd < 0 || portStart <= schemeEnd + 3) {
			throw new IllegalArgumentException("Invalid connection name: " + name);
		}
		String scheme = name.substring(0, schemeEnd);
		String host = name.substring(schemeEnd + 3, portStart);
		int port = Integer.parseInt(name.substring(portStart + 1));

		if (scheme.equals("socket")) {
			return new SocketConnection(new Socket(host, port));
		} else if (scheme.equals("ssl")) {
			SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
			try {
				socket.startHandshake();
			} catch (IOException e) {
				socket.close();
				throw e;
			}
			return new SocketConnection(socket);
		}
		throw new IOException("Unsupported protocol: " + scheme);
	}
}
