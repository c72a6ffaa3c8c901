// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
// Requests go through HttpURLConnection on a small thread pool; the callbacks are posted to the main Looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;

/**
 * 异步 HTTP 请求：send 提交表单/上传文件，download 下载文件。
 * 方法立即返回，请求在后台线程执行，回调都在主线程。
 */
public class HttpUtils {

	/** 连接、读取超时 15 秒 */
	private static final int TIMEOUT = 15 * 1000;

	/** 后台请求线程池（3 个线程） */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** 下载时 IO 出错的重试次数（POST 不重试，免得重复提交） */
	private int retryCount = 3;

	public HttpUtils configRequestRetryCount(int count) {
		this.retryCount = count;
		return this;
	}

	/**
	 * 发送请求，参数写在请求体中；成功时 result 为 UTF-8 解码的响应正文。
	 * 上传过程中回调 onLoading(total, current, true)。
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final HttpEntity entity = params.getEntity();
		postStart(handler, callBack);
		// Nothing is returned for the caller to cancel with, unlike xUtils, whose send gives an
		// HttpHandler with cancel(); once queued, this request runs to its end.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					long total = entity.getContentLength();
					if (total >= 0) {
						conn.setFixedLengthStreamingMode(total);
					}
					OutputStream out = new ProgressOutputStream(conn.getOutputStream(), 0, total, true, handler, callBack);
					entity.writeTo(out);
					out.close();
					checkStatus(conn);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					copy(in, body);
					in.close();
					postSuccess(handler, callBack, new String(body.toByteArray(), "UTF-8"));
				} catch (HttpException e) {
					postFailure(handler, callBack, e);
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * GET 下载到 target（上级目录不存在时创建）；成功时 result 为下载好的文件。
	 * autoResume：target 已有部分内容时用 Range 续传；autoRename：按响应的 Content-Disposition 文件名重命名。
	 * 下载过程中回调 onLoading(total, current, false)，IO 出错时按 configRequestRetryCount 重试。
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final int retries = retryCount;
		postStart(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				File parent = file.getAbsoluteFile().getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				for (int i = 0;; i++) {
					try {
						// Each IOException starts the whole download again, so with the default of
						// 3 there are up to four tries. An HttpException, such as a non-2xx
						// status, fails at once.
						postSuccess(handler, callBack, get(url, file, autoResume, autoRename, handler, callBack));
						return;
					} catch (HttpException e) {
						postFailure(handler, callBack, e);
						return;
					} catch (IOException e) {
						if (i >= retries) {
							postFailure(handler, callBack, new HttpException(e));
							return;
						}
					}
				}
			}
		});
	}

	/** 下载一次，返回保存的文件 */
	private static File get(String url, File file, boolean autoResume, boolean autoRename, Handler handler,
			RequestCallBack<File> callBack) throws IOException, HttpException {
		HttpURLConnection conn = open(url);
		try {
			long start = 0;
			if (autoResume && file.exists()) {
				start = file.length();
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// A 416 for a resumed file is passed back as success with the file as it is on disk.
			// xUtils instead reports this case to onFailure with an HttpException.
			if (code == 416 && start > 0) {
				// 请求的范围超出文件长度：之前已下载完整
				return file;
			}
			checkStatus(conn);
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				start = 0;
			}
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : start + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new ProgressOutputStream(new FileOutputStream(file, append), start, total, false, handler, callBack);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			if (autoRename) {
				String name = fileName(conn.getHeaderField("Content-Disposition"));
				if (name != null) {
					File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
					if (file.renameTo(renamed)) {
						return renamed;
					}
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	/** Content-Disposition 中的 filename，没有时为 null */
	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int index = disposition.indexOf("filename=");
		if (index < 0) {
			return null;
		}
		String name = disposition.substring(index + "filename=".length());
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		name = name.trim();
		if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
			name = name.substring(1, name.length() - 1);
		}
		name = new File(name).getName();
		return name.length() > 0 ? name : null;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** 状态码不是 2xx 时抛出 HttpException */
	private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private static void postStart(Handler handler, final RequestCallBack<?> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static <T> void postSuccess(Handler handler, final RequestCallBack<T> callBack, T result) {
		final ResponseInfo<T> info = new ResponseInfo<T>(result);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void postFailure(Handler handler, final RequestCallBack<?> callBack, final HttpException e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	/** 统计写出的字节数，百分比每变一次在主线程回调一次 onLoading */
	private static class ProgressOutputStream extends FilterOutputStream {
		private final long total;
		private final boolean isUploading;
		private final Handler handler;
		private final RequestCallBack<?> callBack;
		private long current;
		private long lastPercent = -1;

		ProgressOutputStream(OutputStream out, long current, long total, boolean isUploading, Handler handler,
				RequestCallBack<?> callBack) {
			super(out);
			this.current = current;
			this.total = total;
			this.isUploading = isUploading;
			this.handler = handler;
			this.callBack = callBack;
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			progress(1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			progress(len);
		}

		private void progress(int len) {
			current += len;
			// 总长未知时不回调（调用方按 current/total 算百分比）
			if (total <= 0) {
				return;
			}
			// onLoading is sent once per whole-percent change. For example, 1000 bytes written in
			// 4096-byte blocks gives a single call at 100. xUtils instead limits onLoading by
			// time, using the callback's rate.
			long percent = 100 * current / total;
			if (percent == lastPercent) {
				return;
			}
			lastPercent = percent;
			final long now = current;
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, now, isUploading);
				}
			});
		}
	}
}
