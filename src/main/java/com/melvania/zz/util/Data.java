/*
 * Loads the user's round avatar from the ZhuiZhui folder on external storage and caches it in the
 * static user_icon, so the file is decoded only while the cache is null. get_icon returns null if
 * storage is unavailable or the file is missing.
 */
package com.melvania.zz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvania.zz.widget.ToRoundBitmap;

import java.io.File;

public class Data {

	public static Context context = null;

	public static Bitmap user_icon = null;

	public static Bitmap init_head_icon(Long uid) {
		if (user_icon != null) {
			return user_icon;
		} else {
			user_icon= ToRoundBitmap.toRoundBitmap(get_icon(uid));
			return user_icon;
		}
 
	}

	public static Bitmap get_icon(Long uid) {
		// For example, uid 42 gives the file name 42user_head_icon.jpg.
		String pictureName = uid+ "user_head_icon.jpg";

	
		Bitmap user_icon = null;
		if (FoundSDCard.isSDCardAvailable()) {
			FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui");
			File sdcardTempFile = new File(FileUtils.getsdDir() + "/ZhuiZhui/", pictureName);
			if (sdcardTempFile.exists()) {
				user_icon = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
				return user_icon;
			}
		}
		return null;
	}
}
