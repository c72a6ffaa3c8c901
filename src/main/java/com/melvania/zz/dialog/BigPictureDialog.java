/*
 * Full-screen dialog that shows one image and closes on any tap. show starts loading the main URL.
 * If that URL is empty or fails, loadFailed tries once more with the fallback URL when it is
 * non-empty and differs from the main one; otherwise it shows a "no image" text. The first flag
 * passed between load and loadFailed limits this to a single retry.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvania.zz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 查看大图(头像、群播台图标), 点击关闭
 */
public class BigPictureDialog extends Dialog implements View.OnClickListener {

	private ImageView big_pic_img;
	private ProgressBar big_pic_loading;
	private TextView big_pic_noimg;
	private String imageUrl;
	/** 大图加载失败时改用的图片地址, 可为"" */
	private String secondUrl;
	private DisplayImageOptions options;

	/**
	 * The content view is set before the views are looked up, because findViewById searches that
	 * layout.
	 */
	public BigPictureDialog(Context context, String imageUrl, String secondUrl) {
		super(context, R.style.Dialog);
		this.imageUrl = imageUrl;
		this.secondUrl = secondUrl;
		setContentView(R.layout.dialog_bigpicture);
		Window win = getWindow();
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		big_pic_img = (ImageView) findViewById(R.id.big_pic_img);
		big_pic_loading = (ProgressBar) findViewById(R.id.big_pic_loading);
		big_pic_noimg = (TextView) findViewById(R.id.big_pic_noimg);
		big_pic_noimg.setText("暂无图片");
		big_pic_img.setOnClickListener(this);
		big_pic_noimg.setOnClickListener(this);
		setCanceledOnTouchOutside(true);

		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public void show() {
		// Loading starts only when the dialog is shown, so each call to show loads again from the
		// main URL.
		super.show();
		load(imageUrl, true);
	}

	/**
	 * 加载图片
	 * @param first 是否第一次加载(失败后可再试secondUrl)
	 */
	private void load(String url, final boolean first) {
		// An empty URL becomes null here and goes straight to the failure path without asking the
		// image loader.
		url = toUri(url);
		if (url == null) {
			loadFailed(first);
			return;
		}
		ImageLoader.getInstance().displayImage(url, big_pic_img, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				big_pic_loading.setVisibility(View.VISIBLE);
				big_pic_noimg.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadFailed(first);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				big_pic_loading.setVisibility(View.GONE);
				big_pic_img.setVisibility(View.VISIBLE);
			}
		});
	}

	private void loadFailed(boolean first) {
		// Example: imageUrl "a.jpg" fails and secondUrl is "b.jpg", so b is loaded with
		// first=false; if b also fails, first is false and the text is shown. Equal URLs skip the
		// retry, since it would ask for the same image again.
		if (first && !TextUtils.isEmpty(secondUrl) && !secondUrl.equals(imageUrl)) {
			load(secondUrl, false);
			return;
		}
		big_pic_loading.setVisibility(View.GONE);
		big_pic_img.setVisibility(View.GONE);
		big_pic_noimg.setVisibility(View.VISIBLE);
	}

	/** 图片地址转为ImageLoader的地址, 本地路径加file:// */
	private static String toUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		url = url.replace("clzz@-image:", "");
		if (!url.startsWith("http")) {
			url = "file://" + url;
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
