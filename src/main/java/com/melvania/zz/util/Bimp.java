package com.melvania.zz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表分享时选中的图片（静态保存，发表页、相册页、预览页共用）
 */
public class Bimp {
	/** 最多选几张图片 */
	public static final int MAX_PIC = 9;
	/** 选中图片的sd卡路径 */
	public static List<String> drr = new ArrayList<String>();
	/** drr中已载入的缩略图，与drr一一对应 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** drr中已载入到bmp的张数 */
	public static int max = 0;

	/**
	 * 读取图片，按2的倍数缩小到宽高都不超过1000像素；读不出时返回null
	 */
	public static Bitmap revitionImageSize(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 清空选中的图片（发表或放弃之后） */
	public static void clear() {
		bmp.clear();
		drr.clear();
		max = 0;
	}
}
