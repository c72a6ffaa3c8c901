// Stand-in for MIDP's javax.microedition.io (Java ME), which no registry serves: only the members this app calls, written from its callers.
// A socket:// or ssl:// connection over java.net.Socket.
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A stream connection to a TCP (or SSL) server, as returned by Connector.open.
 */
public class SocketConnection {

	/** Socket option for the small-buffer writing delay: 0 turns it off (TCP_NODELAY), non-zero turns it on. */
	public static final byte DELAY = 0;

	private final Socket socket;

	SocketConnection(Socket socket) {
		this.socket = socket;
	}

	/**
	 * Sets a socket option; DELAY is the only one there is.
	 * @throws IllegalArgumentException if the option is not DELAY
	 */
	public void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException {
		if (option != DELAY) {
			throw new IllegalArgumentException("Unsupported socket option: " + option);
		}
		socket.setTcpNoDelay(value == 0);
	}

	public InputStream openInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void close() throws IOException {
		socket.close();
	}
}
