/*
 * Stand-in for the push server that z.com.systemutils.Thread.SocketClient keeps a TCP link to
 * (the "socketip"/"socketport" settings), which cannot be had here. A small working replacement
 * on a free loopback port. The wire carries what SocketClient writes and reads: raw bytes with
 * no framing, UTF-8 JSON text, or any bytes when the "socketgetdata" setting is "byte". What one
 * client sends is relayed to the others; push() sends to every client.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PushServer {
	private final List<Socket> clients = new ArrayList<Socket>();
	private ServerSocket server;

	/** Starts on a free loopback port and returns it. */
	public int start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					synchronized (clients) {
						clients.add(s);
					}
					Thread r = new Thread(() -> relay(s));
					r.setDaemon(true);
					r.start();
				}
			} catch (IOException e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public int port() {
		return server.getLocalPort();
	}

	public int clients() {
		synchronized (clients) {
			return clients.size();
		}
	}

	/** Sends text (UTF-8) to every client. */
	public void push(String text) {
		push(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends bytes to every client. */
	public void push(byte[] bytes) {
		send(null, bytes, bytes.length);
	}

	/** Hangs up on the client that connected last (as a server restart would), for a test. */
	public void hangUp() throws IOException {
		synchronized (clients) {
			clients.remove(clients.size() - 1).close();
		}
	}

	/** Closes the port and every client's link. */
	public void stop() throws IOException {
		server.close();
		synchronized (clients) {
			for (Socket s : clients) {
				s.close();
			}
			clients.clear();
		}
	}

	private void relay(Socket from) {
		byte[] buf = new byte[65536];
		try {
			InputStream in = from.getInputStream();
			int n;
			while ((n = in.read(buf)) > 0) {
				send(from, buf, n);
			}
		} catch (IOException e) {
			// link gone
		}
		synchronized (clients) {
			clients.remove(from);
		}
	}

	private void send(Socket from, byte[] bytes, int n) {
		synchronized (clients) {
			for (Socket s : new ArrayList<Socket>(clients)) {
				if (s == from) {
					continue;
				}
				try {
					s.getOutputStream().write(bytes, 0, n);
					s.getOutputStream().flush();
				} catch (IOException e) {
					clients.remove(s);
				}
			}
		}
	}
}
