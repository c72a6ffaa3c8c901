/*
 * Makes one blocking HTTP request with HttpURLConnection while the object is being constructed.
 * The reply becomes a Response chosen by its Content-Type: plain or JSON bodies are read fully and
 * parsed, images are handed over as an open stream, and HTML or JavaScript becomes text. Missing
 * headers, I/O errors and JSON parse failures all end in a synthetic JSON reply whose code is
 * "606". An optional Loading dialog is dismissed on those failure paths. Afterwards callers read
 * getResponse or getBytes and call disconnect when finished.
 */
package com.melvania.zz.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.melvania.zz.util.Logger;
import com.melvania.zz.zhuiactivity.Loading;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {

	private String pathurl;
	private HttpURLConnection conn;

	private Request_TYPE type;
	private Response response;
	private String referer;
	/**
	 * Raw body of a plain, JSON, HTML or JavaScript reply. It stays null for images and failures.
	 */
	private byte[] bytes;
	/**
	 * Dismissed only on failure paths; on success the caller has to close it.
	 */
	private Loading load;
	private Context context;

	/**
	 * Returns true only when an active network exists, reports itself connected and is in state
	 * CONNECTED. Any exception while asking gives false.
	 */
	public static boolean checkNet(Context c) {
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cwjManager != null) {
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public HttpConnection(String pathurl, Request_TYPE type, Loading load,
			Context context) throws IOException, JSONException {
		this.type = type;
		this.pathurl = pathurl;
		this.load = load;
		this.context = context;
		// When offline, only a toast is shown and no request is made, so getResponse returns null
		// for this instance.
		if (!checkNet(context)) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			connect();
		}
	}

	/**
	 * Connects without the network check.
	 */
	public HttpConnection(String pathurl, Request_TYPE type, Context context) {
		this.type = type;
		this.pathurl = pathurl;
		this.context = context;
		connect();
	}

	/**
	 * Both constructors already call connect, so a referer set afterwards only affects a later
	 * explicit connect call.
	 */
	public void setReferer(String referer) {
		this.referer = referer;
	}

	public void connect() {
		InputStream ins;
		InputStream instream;
		ByteArrayBuffer baf;
		try {
			String params = "";
			URL url = new URL(pathurl);

			if (Request_TYPE.POST == type) {
				String surl = url.toString();
				int flag = surl.indexOf("?");
				if (flag != -1) {
					params = surl.substring(flag + 1, surl.length());
				}
			}
			Logger.LogShow("--pathurl--" + pathurl);

			conn = (HttpURLConnection) url.openConnection();

			if (referer != null) {
				conn.setRequestProperty("Referer", referer);
			}
			conn.setRequestProperty("Host", url.getHost());
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; rv:2.0.1) Gecko/20100101 Firefox/4.0.1");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UFT-8");
			conn.setRequestProperty("Content-Type", "application/json");

			// Only the connect timeout is set here, not a read timeout.
			conn.setConnectTimeout(10000);

			switch (type) {
			case GET:
				conn.setRequestMethod("GET");
				conn.connect();

				break;
			case POST:
				// The body is written only when the URL had a query.
				if (!"".equals(params)) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
					osw.write(params);
					osw.flush();
					osw.close();
					os.close();
				}
				break;
			}
			// Created before the headers are examined so that setTimeoutResponse fills this same
			// object.
			response = new Response();
			// Reading the header fields sends the request if it has not gone out yet and waits for
			// the reply.
			Map<String, List<String>> map = conn.getHeaderFields();
			if (map == null) {
				if (load != null) {
					load.dismiss();
				}
				setTimeoutResponse();
			} else {
				List<String> contentList = map.get("Content-Type");
				if (contentList == null) {
					if (load != null) {
						load.dismiss();
					}
					setTimeoutResponse();
				} else {
					// Only the first Content-Type value picks the branch. A type matching none of
					// the three branches leaves the Response with no type or content.
					String scontentType = contentList.get(0);

					// Substring match, so "application/json;charset=UTF-8" is caught by "json".
					if (scontentType.indexOf("plain") != -1
							|| scontentType.indexOf("json") != -1) {// 纯文本
						ins = conn.getInputStream();
						instream = new BufferedInputStream(ins);
						baf = new ByteArrayBuffer(50);
						while (true) {
							int current = instream.read();
							if (current == -1)
								break;
							baf.append((byte) current);
						}
						bytes = baf.toByteArray();
						instream.close();
						ins.close();
						response.setRType(Response.Response_TYPE.JSON);
						String s = new String(bytes);
						// The body must be a JSON object. An array or other text throws
						// JSONException and ends in the 606 reply.
						JSONObject json = new JSONObject(s);
						response.setJsonObj(json);
						response.setText(s);
						Logger.LogShow("--返回的结果--" + s);
					} else if (scontentType.indexOf("image") != -1) {// 图片
						response.setRType(Response.Response_TYPE.STREAM);
						// The stream is left open and unread, so the caller must read it before
						// calling disconnect.
						response.setStream(conn.getInputStream());
					} else if (scontentType.indexOf("html") != -1
							|| scontentType.indexOf("javascript") != -1) {
						ins = conn.getInputStream();
						instream = new BufferedInputStream(ins);
						baf = new ByteArrayBuffer(50);
						while (true) {
							int current = instream.read();
							if (current == -1)
								break;
							baf.append((byte) current);
						}
						bytes = baf.toByteArray();
						instream.close();
						ins.close();
						response.setRType(Response.Response_TYPE.TEXT);
						String s = new String(bytes);
						Logger.LogShow("--返回的结果--" + s);
						response.setText(s);
					}
				}
			}
		} catch (MalformedURLException e) {
			// A malformed URL is only logged. new URL throws before any Response exists, so
			// getResponse returns null.
			e.printStackTrace();
			if (load != null) {
				load.dismiss();
			}
			Logger.LogShow("URL访问路径错误");
		} catch (IOException e) {
			e.printStackTrace();
			if (load != null) {
				load.dismiss();
			}
			setTimeoutResponse();
		} catch (JSONException e) {
			if (load != null) {
				load.dismiss();
			}
			Logger.LogShow("json解析错误");
			e.printStackTrace();
			// Parsing failed before the text was stored, so the reply carries only the 606 code.
			setTimeoutResponse();
		}

	}

	/** 连不上或读不懂时，回一个 code 为 606(网络连接超时)的 JSON */
	private void setTimeoutResponse() {
		// Creates a Response when the failure came before connect made one, for example when
		// openConnection throws.
		if (response == null) {
			response = new Response();
		}
		response.setRType(Response.Response_TYPE.JSON);
		JSONObject jsonObj = new JSONObject();
		try {
			// The code is stored as the string "606", not as a number.
			jsonObj.put("code", "606");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		response.setJsonObj(jsonObj);
	}

	public Response getResponse() {
		return response;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void disconnect() {
		// conn is null when the URL was malformed or the offline constructor skipped connect.
		if (conn != null) {
			conn.disconnect();
		}
	}
}
