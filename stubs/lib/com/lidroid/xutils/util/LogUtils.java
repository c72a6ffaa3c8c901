// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.util;

import android.util.Log;

/** 日志,tag 为调用者的类名 */
public class LogUtils {

	public static void e(String msg, Throwable tr) {
		Log.e(callerTag(), msg, tr);
	}

	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
