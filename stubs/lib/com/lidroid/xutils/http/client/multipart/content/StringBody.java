// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
// The part is written by httpmime 4.5.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

/**
 * 文本表单段，text/plain，UTF-8 编码。
 */
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	/** 调用方都 catch 了 UnsupportedEncodingException，所以保留这个声明 */
	public StringBody(String text) throws UnsupportedEncodingException {
		super(text, ContentType.create("text/plain", Consts.UTF_8));
	}
}
