/*
 * Small file helpers: the external storage root, directory creation and file deletion without
 * error reporting, existence checks, and turning a gallery Uri into a file path.
 */
package com.melvania.zz.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件、SD卡工具
 */
public class FileUtils {

	/**
	 * SD卡根目录（不需要 Context，静态初始化时也可调用）
	 */
	public static String getsdDir() {
		try {
			return Environment.getExternalStorageDirectory().getPath();
		} catch (LinkageError e) {
			// 不在 Android 上运行（普通 JVM）：用临时目录
			return System.getProperty("java.io.tmpdir");
		}
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isSdcardExist() {
		return FoundSDCard.isSDCardAvailable();
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void createDirFile(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// The mkdirs result is not checked, so a failure shows up only when the directory is
			// used.
			dir.mkdirs();
		}
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isfilesExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 相册返回的 Uri 转成文件路径，查不到时返回 null
	 */
	public static String Uri2path(Uri uri, Context context) {
		// file Uris already carry the path, so no query is needed.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		// Other Uris are resolved through the DATA column; the query can return null, which is
		// passed on as null.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
				// DATA column.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			// In finally so every return path releases the cursor.
			cursor.close();
		}
	}
}
