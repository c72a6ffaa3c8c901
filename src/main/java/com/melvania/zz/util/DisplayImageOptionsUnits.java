/*
 * Builds one set of image loader options per placeholder resource and caches it in a SparseArray
 * keyed by that resource id, so repeated calls with the same id return the same instance.
 */
package com.melvania.zz.util;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项，每个默认图一份，缓存起来重复使用
 */
public class DisplayImageOptionsUnits {

	private static DisplayImageOptionsUnits ins;

	private final SparseArray<DisplayImageOptions> optionsMap = new SparseArray<DisplayImageOptions>();

	private DisplayImageOptionsUnits() {
	}

	public static synchronized DisplayImageOptionsUnits getIns() {
		if (ins == null) {
			ins = new DisplayImageOptionsUnits();
		}
		return ins;
	}

	/**
	 * 加载中、地址为空、加载失败都显示 defaultResId，缓存到内存和SD卡
	 */
	public synchronized DisplayImageOptions displayImageOptions(int defaultResId) {
		// Lookup and insert happen under the instance lock, so two callers never build options for
		// the same id twice.
		DisplayImageOptions options = optionsMap.get(defaultResId);
		if (options == null) {
			// RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultResId)
					.showImageForEmptyUri(defaultResId)
					.showImageOnFail(defaultResId)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			optionsMap.put(defaultResId, options);
		}
		return options;
	}
}
