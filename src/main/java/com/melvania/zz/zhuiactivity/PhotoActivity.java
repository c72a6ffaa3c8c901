/*
 * Previews the picked photos held in Bimp and lets the user delete some. The photos, their paths
 * and max are copied into local lists. The pager shows only those copies, and count follows the
 * page on screen through the page-change listener. A delete changes only the copies, unless it
 * would remove the last photo; then Bimp is cleared at once. Confirm writes the copies back into
 * Bimp. Back leaves Bimp unchanged.
 */
package com.melvania.zz.zhuiactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览选中的图片，可删除；传入 "ID"(int) 为先显示第几张
 * 删除先在副本上做，点确定才写回Bimp，点返回则放弃
 */
public class PhotoActivity extends BaseActivity {
	private ViewPager pager;
	private PhotoPagerAdapter pagerAdapter;
	/** 当前显示第几张 */
	private int count;
	// Bimp的副本
	private List<Bitmap> bmp = new ArrayList<Bitmap>();
	/**
	 * Paths that match bmp by index. Both lists are always removed at the same index, so entry i
	 * in one belongs to entry i in the other.
	 */
	private List<String> drr = new ArrayList<String>();
	/**
	 * Copy of Bimp.max. It drops by one for each delete and goes back to Bimp only on confirm.
	 */
	private int max;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo);
		RelativeLayout photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		photo_relativeLayout.setBackgroundColor(0x70000000);
		// The new lists hold the same Bitmap and String references. Removing an entry here leaves
		// Bimp's own lists unchanged until confirm.
		bmp.addAll(Bimp.bmp);
		drr.addAll(Bimp.drr);
		max = Bimp.max;

		Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		Button photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
		Button photo_bt_enter = (Button) findViewById(R.id.photo_bt_enter);
		photo_bt_exit.setText("返回");
		photo_bt_del.setText("删除");
		photo_bt_enter.setText("确定");
		photo_bt_exit.setOnClickListener(this);
		photo_bt_del.setOnClickListener(this);
		photo_bt_enter.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new PhotoPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				count = position;
			}
		});
		// A start index past the end falls back to the first page. For example, "ID" 5 with three
		// photos shows page 0.
		count = getIntent().getIntExtra("ID", 0);
		if (count >= bmp.size()) {
			count = 0;
		}
		pager.setCurrentItem(count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_exit:
			finish();
			break;
		case R.id.photo_bt_del:
			delete();
			break;
		case R.id.photo_bt_enter:
			// Bimp's existing lists are cleared and refilled in place, not swapped for the local
			// lists.
			Bimp.bmp.clear();
			Bimp.bmp.addAll(bmp);
			Bimp.drr.clear();
			Bimp.drr.addAll(drr);
			Bimp.max = max;
			finish();
			break;
		default:
			break;
		}
	}

	/** 删除当前这张，删光了就清空Bimp并返回 */
	private void delete() {
		// With one photo or none left, a delete empties the whole selection. Bimp is cleared at
		// once and the screen closes without waiting for confirm.
		if (bmp.size() <= 1) {
			Bimp.clear();
			finish();
			return;
		}
		// Both lists are removed at the same index so they stay aligned.
		bmp.remove(count);
		drr.remove(count);
		max--;
		// getItemPosition returns POSITION_NONE, so every page is rebuilt. count is read again
		// because the pager moves off an index that no longer exists. For example, deleting the
		// third of three photos leaves it on index 1.
		pagerAdapter.notifyDataSetChanged();
		count = pager.getCurrentItem();
	}

	/** 图片页 */
	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new full-screen ImageView. The view is also the page's key object,
			// which is what isViewFromObject compares and destroyItem removes.
			ImageView img = new ImageView(PhotoActivity.this);
			img.setBackgroundColor(0xff000000);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setImageBitmap(bmp.get(position));
			container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建全部页面
			return POSITION_NONE;
		}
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
