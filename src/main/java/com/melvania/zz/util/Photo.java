/*
 * Writes a bitmap to a file as quality-100 JPEG, creating missing parent directories first and
 * overwriting any existing file.
 */
package com.melvania.zz.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class Photo {

	/**
	 * 把图片以JPEG保存到文件（目录不存在时先建好），已有的文件会被覆盖
	 */
	public static void Save_Photo(Bitmap bitmap, File file) {
		// Null input is ignored without error.
		if (bitmap == null || file == null) {
			return;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// out stays null when the stream could not be opened, so close is guarded.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
