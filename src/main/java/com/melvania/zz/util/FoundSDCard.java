/*
 * Checks that external storage is mounted and searches the entries at its root for a writable one
 * whose total space differs from the root's by more than 2 MB.
 */
package com.melvania.zz.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

public class FoundSDCard {
	/**
	 * 首先判断当前SD卡是否被正确mounted
	 * 获取-容量相差大于2M的可写目录,否则返回null
	 */
	@SuppressLint("NewApi")
	public static File findSDCard() {
		if (!"mounted".equals(Environment.getExternalStorageState()))
			return null;
		File file = Environment.getExternalStorageDirectory();
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (file.isDirectory() && f.canWrite())// 必须有外部存储且具有可写权限
					if (Math.abs(file.getTotalSpace() - f.getTotalSpace()) > 2 * 1024 * 1024) {// 与主sd比较容量
						return f;
					}
			}
		}
		// Also reached when the root cannot be listed or no entry qualifies.
		return null;
	}

	 public static boolean isSDCardAvailable() {
	        return Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED);
	    }
}
