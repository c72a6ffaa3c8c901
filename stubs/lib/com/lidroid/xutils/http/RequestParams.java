// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
// The body is written by httpclient/httpmime 4.5.
package com.lidroid.xutils.http;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：只有文本参数时按 application/x-www-form-urlencoded 发送，
 * 有文件参数时按 multipart/form-data 发送（文件段带文件名），均为 UTF-8。
 */
public class RequestParams {

	/** 按加入顺序保存的参数，value 与 file 只有一个不为 null */
	private final List<Param> params = new ArrayList<Param>();

	/** 文本参数 */
	public void addBodyParameter(String name, String value) {
		params.add(new Param(name, value, null));
	}

	/** 文件参数 */
	public void addBodyParameter(String name, File file) {
		params.add(new Param(name, null, file));
	}

	/** 由参数生成请求体 */
	public HttpEntity getEntity() {
		boolean hasFile = false;
		for (Param param : params) {
			if (param.file != null) {
				hasFile = true;
			}
		}
		if (hasFile) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
					.setCharset(Consts.UTF_8);
			// Parts keep the order they were added; xUtils 2 writes all text parts first, then
			// files from a map keyed by name.
			for (Param param : params) {
				if (param.file != null) {
					builder.addBinaryBody(param.name, param.file, ContentType.DEFAULT_BINARY, param.file.getName());
				} else {
					builder.addTextBody(param.name, param.value, ContentType.create("text/plain", Consts.UTF_8));
				}
			}
			return builder.build();
		}
		// With no parameters this gives an empty form body; xUtils 2 returns null.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Param param : params) {
			pairs.add(new BasicNameValuePair(param.name, param.value));
		}
		return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
	}

	private static class Param {
		final String name;
		final String value;
		final File file;

		Param(String name, String value, File file) {
			this.name = name;
			this.value = value;
			this.file = file;
		}
	}
}
