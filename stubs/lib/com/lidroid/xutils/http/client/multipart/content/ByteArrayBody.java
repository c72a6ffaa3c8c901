// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
// The part is written by httpmime 4.5.
package com.lidroid.xutils.http.client.multipart.content;

/**
 * 二进制表单段，带 filename，类型 application/octet-stream。
 */
public class ByteArrayBody extends org.apache.http.entity.mime.content.ByteArrayBody {

	public ByteArrayBody(byte[] data, String filename) {
		super(data, filename);
	}
}
