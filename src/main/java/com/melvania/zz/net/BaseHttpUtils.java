/*
 * Low-level helpers that POST a JSON body with HttpURLConnection and return the reply as text or
 * as a parsed JSONObject. getJSON, getJSONResponse and the context-taking CLHttpParse check
 * connectivity through NetWorkHelper and then delegate to httpParse. The two-argument CLHttpParse
 * stands alone, adding a read timeout, logging and per-cause messages. Failures surface as
 * ZhuiZhuiException with a user-facing Chinese message.
 */
package com.melvania.zz.net;

import android.content.Context;

import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.NetWorkHelper;
import com.melvania.zz.util.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpUtils {

	/**
	 * Returns the response lines concatenated without their line breaks, or null for any status
	 * other than 200. Exceptions while opening or writing are only printed. A failure while
	 * reading the status or body, including one caused by a connection that was never opened,
	 * becomes ZhuiZhuiException.
	 */
	public static String httpParse(String url, JSONObject obj)
			throws ZhuiZhuiException {
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setConnectTimeout(10000);
			con.setRequestMethod("POST");
			// 设置请求头
			con.setRequestProperty("User-Agent", "Fiddler");
			con.setRequestProperty("Content-Type", "application/json");
			// Concatenating with "" turns a null obj into the text "null", so a body is always
			// written.
			con.getOutputStream().write((obj + "").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		try {
			int code = con.getResponseCode();
			if (code != 200) {// response code=200;服务器正常
				return null;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "UTF-8"));
			String temp;
			while ((temp = br.readLine()) != null) {// 读取流
				buffer.append(temp);
			}
			br.close();
		} catch (Exception e) {
			throw new ZhuiZhuiException("网络异常");
		} finally {
			if (con != null)
				con.disconnect();
		}
		return buffer.toString();
	}
	/**
	 * Same request as httpParse, except that a null obj sends no body and no exception escapes. A
	 * read failure is printed, and whatever text was read so far, possibly empty, is returned; a
	 * non-200 status still gives null.
	 */
	public static String httpParseDividerByKeyValue(String url, JSONObject obj) {
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setConnectTimeout(10000);
			con.setRequestMethod("POST");
			// 设置请求头
			con.setRequestProperty("User-Agent", "Fiddler");
			con.setRequestProperty("Content-Type", "application/json");
			if (obj != null)
				con.getOutputStream().write((obj + "").getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		try {
			int code = con.getResponseCode();
			if (code != 200) {// response code=200;服务器正常
				return null;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "UTF-8"));
			String temp;
			while ((temp = br.readLine()) != null) {// 读取流
				buffer.append(temp);
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		return buffer.toString();
	}

	/**
	 * Handles a {code, ...} reply. A null from httpParse becomes "网络异常", and malformed JSON or a
	 * missing code field gives the parse-failure message plus the parser's detail. Code 1 throws
	 * with the server's error field, and any other code returns the whole object.
	 */
	public static JSONObject getJSON(Context context, String url, JSONObject obj)
			throws ZhuiZhuiException {
		if (!NetWorkHelper.isNetAvailable(context)) {
			throw new ZhuiZhuiException("网络未链接");
		}
		try {
			String response = httpParse(url, obj);
			if (response == null) {
				throw new ZhuiZhuiException("网络异常");
			}
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");//0：success, 1：error
			if(code == 1){
				Logger.show("======HttpUtils-code======", "code:" + code);
				throw new ZhuiZhuiException(json
						.getString("error"));
			} else{
				return json;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ZhuiZhuiException("JSON数据解析失败" + e.getMessage());
		}
	}
	
	/**
	 * Like getJSON, but returns the parsed object without looking at code, leaving success or
	 * error to the caller.
	 */
	public static JSONObject getJSONResponse(Context context, String url, JSONObject obj)
			throws ZhuiZhuiException {
		if (!NetWorkHelper.isNetAvailable(context)) {
			throw new ZhuiZhuiException("网络未链接");
		}
		try {
			String response = httpParse(url, obj);
			if (response == null) {
				throw new ZhuiZhuiException("网络异常");
			}
			JSONObject json = new JSONObject(response);
			return json;
		} catch (JSONException e) {
			throw new ZhuiZhuiException("JSON数据解析失败");
		}
	}

	/**
	 * Adds only the connectivity check, then delegates to httpParse rather than to the logging
	 * overload below.
	 */
	public static String CLHttpParse(Context context, String url, JSONObject obj)
			throws ZhuiZhuiException {
		if (!NetWorkHelper.isNetAvailable(context)) {
			throw new ZhuiZhuiException("网络不通,请稍后再试！");
		}
		return httpParse(url, obj);
	}
		
	
	/**
	 * Never returns null: 404 and 500 give their numbers as the message, and other non-200 codes
	 * give "code:" plus the number.
	 */
	public static String CLHttpParse(String url, JSONObject obj 
			)
			throws ZhuiZhuiException {
		HttpURLConnection con = null;
		Logger.show("======HttpUtils======", url);
		Logger.show("======HttpUtils:params======", TypeUtil.typeToString("", obj));
		StringBuffer buffer = new StringBuffer();
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			//链接超时时间：5秒
			con.setConnectTimeout(5 * 1000);
			//读取数据超时时间：30秒
			con.setReadTimeout(30 * 1000);
			con.setRequestMethod("POST");
			// 设置请求头
			con.setRequestProperty("User-Agent", "Fiddler");
			con.setRequestProperty("Content-Type", "application/json");
			con.getOutputStream().write((obj + "").getBytes());
			int code = con.getResponseCode();
			Logger.show("======HttpUtils-code======", code + "");
			switch (code) {
			case HttpURLConnection.HTTP_OK:// response code=200;服务器正常
				BufferedReader br = new BufferedReader(new InputStreamReader(
						con.getInputStream(), "UTF-8"));
				String temp;
				while ((temp = br.readLine()) != null) {// 读取流
					buffer.append(temp);
				}
				br.close();
				Logger.show("======HttpUtils-response======", buffer.toString());
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				throw new ZhuiZhuiException(404 +"");
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				throw new ZhuiZhuiException(500 +"");
			default:
				throw new ZhuiZhuiException("code:" + code);
			}
		} catch (ZhuiZhuiException e) {
			// The switch's own exceptions are caught here first, so the broader catches below do
			// not replace their message.
			throw new ZhuiZhuiException(e.getMessage());
		}catch (ConnectTimeoutException e) {
			Logger.show("====ConnectTimeoutException====", "ConnectTimeout");
			throw new ZhuiZhuiException("请求超时");
		}catch (SocketTimeoutException e) {
			Logger.show("====SocketTimeoutException====", "SocketTimeout");
			throw new ZhuiZhuiException("响应超时");
		}catch (SocketException e) {
			Logger.show("====SocketException====", "SocketException");
			throw new ZhuiZhuiException("网络不可用或已被禁止访问网络");
		}catch (UnknownHostException e) {
			Logger.show("====UnknownHostException====", "UnknownHost");
			throw new ZhuiZhuiException("目标地址不可用");
		}catch (IOException e) {
			Logger.show("====IOException====", "IOException");
			throw new ZhuiZhuiException("IOException");
		}catch (Exception e) {
			Logger.show("====exception====", "exception");
			throw new ZhuiZhuiException("网络链接失败");
		}finally {
			if (con != null)
				con.disconnect();
		}
		return buffer.toString();
	}
}
