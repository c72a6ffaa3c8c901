// Stand-in for the app's own HTTP backend, which can't be had: a small working replacement, data in memory.
package backend;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 追追后台的替身：POST http://<zz.host>:<port>/<area>/<name>.do 按路径末尾分给各接口类，
 * GET /files/<name> 取回上传的文件。数据都在内存里。
 *
 * HTTP 是自己读写的：app 的 HttpConnection 把 JSON 原样拼在 ? 后面（引号、空格、汉字都不编码），
 * 又按大小写精确地找 "Content-Type" 响应头，JDK 的 com.sun.net.httpserver 两样都不行。
 */
public class Backend {

	static final String JSON = "application/json; charset=utf-8";

	final String host;
	final Store store = new Store();
	private final Map<String, Api.Handler> routes = new HashMap<String, Api.Handler>();
	private final ServerSocket server;
	private final Thread acceptThread;
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

	private Backend(int port) throws IOException {
		host = System.getProperty("zz.host", "localhost");
		new UserApi(this).addTo(routes);
		new FileApi(this).addTo(routes);
		new FriendApi(this).addTo(routes);
		new SettingApi(this).addTo(routes);
		new StationApi(this).addTo(routes);
		new CollectionApi(this).addTo(routes);
		new GroupChatApi(this).addTo(routes);
		new ChatApi(this).addTo(routes);
		new ContactApi(this).addTo(routes);
		new NearbyApi(this).addTo(routes);
		new GreetingApi(this).addTo(routes);
		new ComplaintApi(this).addTo(routes);
		new CircleApi(this).addTo(routes);
		new ChaseApi(this).addTo(routes);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(host, port));
		acceptThread = new Thread(this::acceptLoop, "backend-" + port);
		acceptThread.setDaemon(true);
		acceptThread.start();
		System.out.println("backend on http://" + host + ":" + server.getLocalPort());
	}

	/** 在 zz.host 的这个端口上启动 */
	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	/** 停止：关掉监听和所有连接 */
	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Socket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** 最近发给这个手机号的验证码（测试用；真人看日志） */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	/** 启动脚本用：8086 端口，一直运行 */
	public static void main(String[] args) throws Exception {
		Backend backend = start(8086);
		backend.acceptThread.join();
	}

	/** 存一个上传的文件，返回它的地址 */
	String saveFile(byte[] data, String suffix) {
		String name = Store.random(16) + suffix;
		store.files.put(name, data);
		return "http://" + host + ":" + server.getLocalPort() + "/files/" + name;
	}

	/** 一条互动圈分享的网页（转发卡片打开它） */
	String sharePageUrl(long id) {
		return "http://" + host + ":" + server.getLocalPort() + "/share/" + id + ".htm";
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				sockets.add(s);
				Thread t = new Thread(() -> serve(s), "backend-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// 关闭时 accept 抛出
			}
		}
	}

	// 一个连接上可以连着发几个请求（keep-alive）
	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			while (true) {
				String line = readLine(in);
				if (line == null) {
					return;
				}
				if (line.isEmpty()) {
					continue;
				}
				// 请求行：方法 目标 版本，目标里可能有空格
				int a = line.indexOf(' ');
				int b = line.lastIndexOf(' ');
				if (a < 0 || b <= a) {
					return;
				}
				String method = line.substring(0, a);
				String target = line.substring(a + 1, b);
				String version = line.substring(b + 1);
				Map<String, String> headers = new HashMap<String, String>();
				String h;
				while ((h = readLine(in)) != null && !h.isEmpty()) {
					int c = h.indexOf(':');
					if (c > 0) {
						headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
					}
				}
				if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				byte[] body = readBody(in, headers);
				Reply reply = handle(method, target, headers, body);
				String connection = headers.get("connection");
				boolean close = "close".equalsIgnoreCase(connection)
						|| "HTTP/1.0".equals(version) && !"keep-alive".equalsIgnoreCase(connection);
				String head = "HTTP/1.1 " + reply.status + "\r\n"
						+ "Content-Type: " + reply.type + "\r\n"
						+ "Content-Length: " + reply.body.length + "\r\n"
						+ (close ? "Connection: close\r\n" : "") + "\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				out.write(reply.body);
				out.flush();
				if (close) {
					return;
				}
			}
		} catch (IOException e) {
			// 对方断开
		} finally {
			sockets.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private Reply handle(String method, String target, Map<String, String> headers, byte[] body) {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		String query = q < 0 ? "" : target.substring(q + 1);
		if ("GET".equals(method) && path.startsWith("/files/")) {
			return file(path.substring("/files/".length()));
		}
		if ("GET".equals(method) && path.startsWith("/share/") && path.endsWith(".htm")) {
			return sharePage(path.substring("/share/".length(), path.length() - ".htm".length()));
		}
		// 按路径末尾的 /<area>/<name>.do 找接口，前面带什么前缀都行
		int name = path.lastIndexOf('/');
		int area = name > 0 ? path.lastIndexOf('/', name - 1) : -1;
		String key = area < 0 ? path : path.substring(area);
		Api.Handler handler = routes.get(key);
		if (handler == null) {
			System.out.println(method + " " + path + ": no such endpoint");
			return new Reply("404 Not Found", JSON, Api.fail("没有这个接口"));
		}
		System.out.println(method + " " + key);
		try {
			Req req = new Req(this, query, headers.get("content-type"), body);
			JsonObject answer;
			synchronized (store) {
				answer = handler.handle(req);
			}
			return new Reply("200 OK", JSON, answer);
		} catch (Exception e) {
			e.printStackTrace();
			return new Reply("500 Internal Server Error", JSON, Api.fail(String.valueOf(e)));
		}
	}

	// 上传的文件；群播台图片地址后面会被 app 加上 __3_900_500_0_0.jpg，去掉它取原图
	private Reply file(String name) {
		byte[] data;
		synchronized (store) {
			data = store.files.get(name);
			if (data == null && name.indexOf("__") > 0) {
				name = name.substring(0, name.indexOf("__"));
				data = store.files.get(name);
			}
		}
		if (data == null) {
			return new Reply("404 Not Found", "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = "application/octet-stream";
		if (ext.equals("jpg") || ext.equals("jpeg")) {
			type = "image/jpeg";
		} else if (ext.equals("png") || ext.equals("gif")) {
			type = "image/" + ext;
		} else if (ext.equals("amr")) {
			type = "audio/amr";
		}
		return new Reply("200 OK", type, data);
	}

	// 一条分享的网页：分享者、文字和图片
	private Reply sharePage(String id) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>追追互动圈</title></head><body>\n");
		synchronized (store) {
			Share s = id.matches("[0-9]{1,18}") ? store.shares.get(Long.parseLong(id)) : null;
			if (s == null) {
				html.append("<p>这条分享已删除</p>\n");
			} else {
				html.append("<h3>").append(escape(store.users.get(s.uid).nickName)).append("</h3>\n");
				for (Share.Detail d : s.details) {
					if (d.contentType == 1) {
						html.append("<p><img src=\"").append(escape(d.content)).append("\"></p>\n");
					} else if (d.contentType == 0) {
						html.append("<p>").append(escape(d.content)).append("</p>\n");
					}
				}
			}
		}
		html.append("</body></html>\n");
		return new Reply("200 OK", "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			line.write(c);
		}
		if (c == -1 && line.size() == 0) {
			return null;
		}
		String s = line.toString(StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String size;
			while ((size = readLine(in)) != null) {
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					break;
				}
				body.write(in.readNBytes(n));
				readLine(in);
			}
			String trailer;
			while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
			}
			return body.toByteArray();
		}
		String length = headers.get("content-length");
		return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
	}

	private static class Reply {
		final String status;
		final String type;
		final byte[] body;

		Reply(String status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(String status, String type, JsonObject json) {
			this(status, type, json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
