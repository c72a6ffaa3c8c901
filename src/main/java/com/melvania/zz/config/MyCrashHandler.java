/*
 * Logs uncaught exceptions with the app version, device model, SDK level, thread name and stack
 * trace, then passes them to the handler that was in place before. init must be called with a
 * context so that it captures that earlier handler and can add the version line. init does not
 * register this handler, so it acts only once it is set as a thread's handler.
 */
package com.melvania.zz.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

/**
 * 全局未捕获异常处理: 记录崩溃信息后交给系统默认处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyCrashHandler";

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static MyCrashHandler instance = new MyCrashHandler();

	private Context mContext;
	// 系统默认的异常处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Skips itself so that calling init after registration cannot make the handler forward to
		// itself and loop without end.
		if (handler != this) {
			mDefaultHandler = handler;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, getCrashInfo(thread, ex));
		// When no earlier handler was captured, the exception is only logged and the usual crash
		// handling does not run.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 崩溃信息: 版本、设备、线程和异常堆栈 */
	private String getCrashInfo(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		// Version info needs a context, so if init was never called the line is left out.
		if (mContext != null) {
			// A failed package lookup only drops the version line; the device, thread and stack
			// parts are still logged.
			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				sb.append("versionName=").append(pi.versionName).append(" versionCode=").append(pi.versionCode).append("\n");
			} catch (Exception e) {
				Log.e(TAG, "获取版本信息失败", e);
			}
		}
		sb.append("MODEL=").append(Build.MODEL).append(" SDK=").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("thread=").append(thread.getName()).append("\n");
		sb.append(Log.getStackTraceString(ex));
		return sb.toString();
	}
}
