/*
 * Supplies the Universal Image Loader singleton and its display options. getImageLoader configures
 * it once, with an MD5-named disc cache under the app's cache/imgs folder and newest-first task
 * order, and records that in the static field. getSimpleLoader returns the same singleton without
 * configuring it. getImageLoaderOptions builds per-call display options with rounded corners.
 */
package com.melvania.zz.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.melvania.zz.R;

import java.io.File;

/**
 * 图片加载器
 *
 */
public class ImageLoaderConfig{

	/**
	 * A non-null value makes getImageLoader skip init, and getSimpleLoader also fills this field,
	 * so configuration only happens if getImageLoader runs first.
	 */
	public static ImageLoader imageLoader = null;
	public static ImageLoader getImageLoader(Context context){
		if (imageLoader == null) {
			imageLoader= ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration
					.Builder(context)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(new UnlimitedDiscCache(new File(Constants.zhuizhui_path+"/cache/imgs/")))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheSize(50 * 1024 * 1024) // 50 Mb
					.discCacheFileCount(100)
					.imageDownloader(new BaseImageDownloader(context))
					.imageDecoder(new BaseImageDecoder(true))
					.build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	public static ImageLoader getSimpleLoader(){
		if (imageLoader != null) {
			// resume restarts tasks that an earlier pause held back.
			imageLoader.resume();
		} else {
			imageLoader = ImageLoader.getInstance();

		}
		return ImageLoader.getInstance();
	}

	/**
	 * rad is the corner radius handed to RoundedBitmapDisplayer; an empty URI or a failed load
	 * shows the unknown-photo drawable instead.
	 */
	public static DisplayImageOptions getImageLoaderOptions(int rad){

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.unknow_photo)
				.showImageOnFail(R.drawable.unknow_photo)
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(rad))
				.build();
		return options;
	}
}
