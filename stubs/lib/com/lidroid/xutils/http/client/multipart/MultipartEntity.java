// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
// The multipart body itself is written by httpmime 4.5.
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.Consts;

/**
 * multipart/form-data 请求体，给 HttpPost.setEntity 用；addPart(name, body) 加一个表单段。
 * 文件名等头以 UTF-8 写出。
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity() {
		this(HttpMultipartMode.STRICT);
	}

	public MultipartEntity(HttpMultipartMode mode) {
		super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()), null, Consts.UTF_8);
	}
}
