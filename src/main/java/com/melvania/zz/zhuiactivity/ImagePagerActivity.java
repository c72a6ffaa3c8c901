/*
 * Full-screen image viewer: it reads a URL array and a start index from the intent, pages through
 * them with a ViewPager and keeps a "current/total" label in step with the selected page. Each
 * page is inflated on demand and its image loaded by Universal Image Loader, with a spinner shown
 * while loading. Tapping an image ends the activity.
 */
package com.melvania.zz.zhuiactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 全屏查看图片, 左右滑动切换; 点击图片关闭
 * 传入 "image_urls"(String[]) 和 "image_index"(int, 先显示第几张)
 */
public class ImagePagerActivity extends BaseActivity {

	private static final String EXTRA_IMAGE_URLS = "image_urls";
	private static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager pager;
	private TextView indicator;
	private String[] urls;
	private DisplayImageOptions options;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.image_detail_pager);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);

		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// A missing array becomes empty, so the adapter shows no pages and the label reads 0/0.
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		// Empty URIs and failed loads both show the unknown-photo drawable; RGB_565 uses two bytes
		// per pixel instead of four, without alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.unknow_photo)
				.showImageOnFail(R.drawable.unknow_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		// Out-of-range indexes are ignored and the pager stays on the first page; index 0 needs no
		// call.
		if (index > 0 && index < urls.length) {
			pager.setCurrentItem(index);
		}
		// Called directly so the label is right even when no page change is reported, as when
		// starting on page 0.
		setIndicator(pager.getCurrentItem());
	}

	/** 显示"第几张/共几张" */
	private void setIndicator(int position) {
		// Position is 0-based, so page 0 of 5 reads 1/5.
		indicator.setText((urls.length == 0 ? 0 : position + 1) + "/" + urls.length);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			// The activity is the click listener for every page image, and its onClick finishes
			// whichever view was clicked.
			image.setOnClickListener(ImagePagerActivity.this);
			ImageLoader.getInstance().displayImage(toUri(urls[position]), image, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
							Toast.makeText(ImagePagerActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			// The page must be added to the container here; destroyItem removes the same view, and
			// isViewFromObject relies on the page view being the returned key.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/** 图片地址转为ImageLoader的地址, 本地路径加file:// */
	private static String toUri(String url) {
		// Empty input maps to null, which the loader shows as the empty-URI image.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// A fixed prefix is stripped first; what remains is treated as either a web URL or a local
		// path.
		url = url.replace("clzz@-image:", "");
		if (!url.startsWith("http")) {
			url = "file://" + url;
		}
		return url;
	}

	@Override
	protected void beforeEveryVisable() {

	}

	@Override
	protected void afterEveryInVisable() {

	}

	@Override
	protected void beforeDestory() {

	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}
}
