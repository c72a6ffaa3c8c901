// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.http.client.multipart;

/**
 * multipart 的写法，对应 httpmime 的同名模式。
 * STRICT：每段带 Content-Type 等头（MultipartEntity() 的默认）；BROWSER_COMPATIBLE：像浏览器那样只写 Content-Disposition（文件段另加 Content-Type）。
 */
public enum HttpMultipartMode {
	STRICT,
	BROWSER_COMPATIBLE
}
