package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个请求的参数：JSON 请求体，或 ? 后面的 JSON，或 multipart 的各段。
 */
class Req {

	private final Backend backend;
	private final JsonObject json;
	private final List<Part> parts = new ArrayList<Part>();

	/** multipart 的一段；filename 为 null 的是文本段 */
	static class Part {
		String name;
		String filename;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	Req(Backend backend, String query, String contentType, byte[] body) {
		this.backend = backend;
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			readParts(body, param(contentType, "boundary"));
			json = new JsonObject();
		} else {
			// 先按 JSON 读请求体，读不出再读 ? 后面的 JSON（%XX 解码，+ 不变成空格）
			JsonObject o = object(new String(body, StandardCharsets.UTF_8));
			if (o == null) {
				o = object(percentDecode(query));
			}
			json = o != null ? o : new JsonObject();
		}
	}

	/** 字符串参数，没有时 null */
	String str(String key) {
		JsonElement e = json.get(key);
		if (e != null && !e.isJsonNull()) {
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		for (Part p : parts) {
			if (p.filename == null && p.name.equals(key)) {
				return p.text();
			}
		}
		return null;
	}

	/** 整数参数（数字或数字字符串），没有时 def */
	int integer(String key, int def) {
		String s = str(key);
		return s == null || s.trim().isEmpty() ? def : Integer.parseInt(s.trim());
	}

	/** id 参数（数字或数字字符串），没有时 0 */
	long id(String key) {
		String s = str(key);
		return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
	}

	/** JSON 数组参数（如 images、ids），没有时 null */
	JsonArray array(String key) {
		JsonElement e = json.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
	}

	/** 按 token 找当前用户，找不到 null */
	User user() {
		String token = str("token");
		return token == null ? null : backend.store.byToken(token);
	}

	/** 第一个文件段，段名随便 */
	Part file() {
		for (Part p : parts) {
			if (p.filename != null) {
				return p;
			}
		}
		return null;
	}

	/** 全部文件段 */
	List<Part> files() {
		List<Part> files = new ArrayList<Part>();
		for (Part p : parts) {
			if (p.filename != null) {
				files.add(p);
			}
		}
		return files;
	}

	private static JsonObject object(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	// 请求行是按 ISO-8859-1 读的，一个字符一个字节；%XX 和原样的字节都按 UTF-8 拼回
	private static String percentDecode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	// multipart/form-data：段名可能是 "voice/*"、本地完整路径之类，原样读
	private void readParts(byte[] body, String boundary) {
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;// 最后一个分隔符
			}
			start += 2;
			int headEnd = indexOf(body, blank, start);
			int end = indexOf(body, next, start);
			if (headEnd < 0 || end < 0 || headEnd > end) {
				break;
			}
			String disposition = null;
			for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				if (h.toLowerCase().startsWith("content-disposition:")) {
					disposition = h;
				}
			}
			if (disposition != null) {
				Part p = new Part();
				p.name = param(disposition, "name");
				p.filename = param(disposition, "filename");
				p.data = Arrays.copyOfRange(body, headEnd + blank.length, end);
				if (p.name != null) {
					parts.add(p);
				}
			}
			pos = end + 2;
		}
	}

	// 头里 ; 后面的参数，值可以带引号
	private static String param(String header, String key) {
		int i = header.indexOf(';');
		while (i >= 0 && i < header.length()) {
			int eq = header.indexOf('=', i + 1);
			if (eq < 0) {
				return null;
			}
			String k = header.substring(i + 1, eq).trim();
			String v;
			if (eq + 1 < header.length() && header.charAt(eq + 1) == '"') {
				int close = header.indexOf('"', eq + 2);
				if (close < 0) {
					close = header.length();
				}
				v = header.substring(eq + 2, close);
				i = header.indexOf(';', close);
			} else {
				int semi = header.indexOf(';', eq + 1);
				v = header.substring(eq + 1, semi < 0 ? header.length() : semi).trim();
				i = semi;
			}
			if (k.equalsIgnoreCase(key)) {
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		for (int i = from; i <= data.length - what.length; i++) {
			int j = 0;
			while (j < what.length && data[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}
}
