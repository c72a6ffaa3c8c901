package com.melvania.zz.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.melvania.zz.zhuiactivity.ClipImageActivity;

import java.io.File;

/**
 * 相册选图、剪切图片、缩小图片
 */
public class GetPhotoutil {

	/**
	 * 打开相册选图，选中的图片Uri以请求码100返回(data.getData())
	 * @param tempFile 剪切后图片要保存的文件，这里先建好它的目录
	 */
	public static void Get_MediaStore_photo(Activity activity, File tempFile) {
		if (tempFile != null && tempFile.getParentFile() != null) {
			FileUtils.createDirFile(tempFile.getParent());
		}
		activity.startActivityForResult(albumIntent(), 100);
	}

	/**
	 * 打开相册选图，选中的图片Uri以请求码0返回(data.getData())
	 */
	public static void geTalbumPhoto(Activity activity) {
		activity.startActivityForResult(albumIntent(), 0);
	}

	/** 相册选图的Intent */
	private static Intent albumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 剪切图片（正方形，用于头像等），剪好的JPEG以请求码102返回(extra "bitmap" 为 byte[])
	 */
	public static void startPhotoZoom(Activity activity, String path) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("bitmap", path);
		activity.startActivityForResult(intent, 102);
	}

	/**
	 * 剪切圈子封面图片（宽图，不缩放），剪好的JPEG以请求码102返回
	 */
	public static void startListHeadPhotoZoom(Activity activity, String path) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra("bitmap", path);
		intent.putExtra("friendsgroup", true);
		activity.startActivityForResult(intent, 102);
	}

	/**
	 * 读取要上传的图片，缩小到宽不超过480、高不超过800像素；读不出时返回null
	 */
	public static Bitmap getImageThumbnail_new(String path) {
		return decodeSampled(path, 480, 800);
	}

	/**
	 * 读取要剪切的图片，缩小到宽高都不超过800像素（按2的倍数），读不出时返回null
	 */
	public static Bitmap lessenUriImage(String path) {
		return decodeSampled(path, 800, 800);
	}

	/** 按2的倍数缩小读取图片，使宽、高不超过给定值 */
	private static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
