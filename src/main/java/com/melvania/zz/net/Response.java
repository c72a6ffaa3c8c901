/*
 * Holds a server reply as an input stream, a parsed JSON object or text, plus a Response_TYPE
 * naming one of those three forms. Plain getters and setters carry every field; MeDateHttpUtils
 * reads getJsonObj from HttpConnection's getResponse.
 */
package com.melvania.zz.net;

import java.io.InputStream;

import org.json.JSONObject;

public class Response{
	public static enum Response_TYPE{TEXT,JSON,STREAM};
	private Response_TYPE rType;
	private InputStream stream;
	private JSONObject jsonObj;
	private String text;
	
	public Response_TYPE getRType() {
		return rType;
	}
	public void setRType(Response_TYPE type) {
		rType = type;
	}
	public InputStream getStream() {
		return stream;
	}
	public void setStream(InputStream stream) {
		this.stream = stream;
	}
	public JSONObject getJsonObj() {
		return jsonObj;
	}
	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
