/*
 * Two-screen image picker: it reads every image from MediaStore once, groups them into albums, and
 * swaps the content view between an album grid and the image grid of one album. Ticks are kept
 * both in the selected list and on each ImageItem, capped so that Bimp.drr plus new picks stays
 * within Bimp.MAX_PIC. Only the finish button copies their paths into Bimp.drr. The bucket field
 * tells which screen is showing and decides what back does.
 */
package com.melvania.zz.zhuiactivity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.ImageBucket;
import com.melvania.zz.bean.ImageItem;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Bimp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选图：先列出相册(按图片所在目录分)，点开一个相册再勾选图片，
 * 点完成把选中的图片路径加到Bimp.drr（连同已选的最多9张）
 */
public class ChoosePicActivity extends BaseActivity {
	/** 手机里的全部相册 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** 正在看的相册，看相册列表时为null */
	private ImageBucket bucket;
	/** 这次勾选的图片 */
	private List<ImageItem> selected = new ArrayList<ImageItem>();
	private TextView sureBtn;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Albums are loaded once; later screen switches reuse this list, so ImageItem objects and
		// their ticks survive moving between albums.
		buckets = loadBuckets();
		showBuckets();
	}

	/** 从MediaStore读出全部图片，按相册分组（最新的在前） */
	private List<ImageBucket> loadBuckets() {
		// LinkedHashMap keeps albums in the order their first image appears; with rows newest
		// first, the album holding the most recently modified image comes first.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor leaves the map empty, and the album screen then shows the no-images toast.
		if (cursor != null) {
			try {
				int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					String bucketId = cursor.getString(bucketIdIndex);
					// Images are grouped by bucket id, not by display name, so two folders with
					// the same name stay separate albums.
					ImageBucket b = map.get(bucketId);
					if (b == null) {
						b = new ImageBucket();
						b.bucketName = cursor.getString(bucketNameIndex);
						b.imageList = new ArrayList<ImageItem>();
						map.put(bucketId, b);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(idIndex);
					item.imagePath = path;
					b.imageList.add(item);
					b.count++;
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(map.values());
	}

	/** 显示相册列表 */
	private void showBuckets() {
		// Clearing bucket marks the album screen, which back() reads to choose between returning
		// to this list and finishing.
		bucket = null;
		// Each switch inflates a whole new layout, so the back button, title and grid must be
		// looked up and wired again.
		setContentView(R.layout.activity_image_bucket);
		((ImageView) findViewById(R.id.backBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.tview_title)).setText("相册");
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BucketAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(buckets.get(position));
			}
		});
		if (buckets.isEmpty()) {
			Toast.makeText(this, "手机里没有图片", Toast.LENGTH_SHORT).show();
		}
	}

	/** 显示一个相册里的图片 */
	private void showImages(ImageBucket b) {
		bucket = b;
		setContentView(R.layout.activity_image_grid);
		((ImageView) findViewById(R.id.backBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.tview_title)).setText(b.bucketName);
		sureBtn = (TextView) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(this);
		updateSureBtn();
		GridView gridview = (GridView) findViewById(R.id.gridview);
		final ImageAdapter imageAdapter = new ImageAdapter(b.imageList);
		gridview.setAdapter(imageAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = bucket.imageList.get(position);
				// Unticking is always allowed, even when the limit has been reached.
				if (item.isSelected) {
					item.isSelected = false;
					selected.remove(item);
				} else if (Bimp.drr.size() + selected.size() >= Bimp.MAX_PIC) {
					Toast.makeText(ChoosePicActivity.this, "最多选择" + Bimp.MAX_PIC + "张图片", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					item.isSelected = true;
					selected.add(item);
				}
				imageAdapter.notifyDataSetChanged();
				updateSureBtn();
			}
		});
	}

	/** 完成按钮显示已选张数 */
	private void updateSureBtn() {
		// The count includes paths already in Bimp.drr, e.g. 4 earlier plus 2 ticked reads 6 of
		// the limit.
		sureBtn.setText("完成(" + (Bimp.drr.size() + selected.size()) + "/" + Bimp.MAX_PIC + ")");
	}

	/** 把勾选的图片加到Bimp并返回 */
	private void finishChoose() {
		// This is the only place that adds to Bimp.drr; leaving with back discards the ticks.
		for (ImageItem item : selected) {
			Bimp.drr.add(item.imagePath);
		}
		// RESULT_OK tells the caller that Bimp.drr may have grown.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			back();
			break;
		case R.id.sureBtn:
			finishChoose();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key uses the same back() as the on-screen button, so it first leaves an album
		// before closing the picker.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 在相册里时回到相册列表，否则放弃选择 */
	private void back() {
		if (bucket != null) {
			showBuckets();
		} else {
			finish();
		}
	}

	/** 相册列表：封面、名称、张数 */
	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			ImageBucket b = buckets.get(position);
			name.setText(b.bucketName);
			count.setText(String.valueOf(b.count));
			// The cover is the album's first, that is most recently modified, image; each album
			// built in loadBuckets holds at least one image.
			MyApplication.getIns().display(b.imageList.get(0).imagePath, image, R.drawable.default_image);
			return convertView;
		}
	}

	/** 相册里的图片：勾选的显示对勾 */
	private class ImageAdapter extends BaseAdapter {
		private List<ImageItem> list;

		ImageAdapter(List<ImageItem> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView isselected = (ImageView) convertView.findViewById(R.id.isselected);
			ImageItem item = list.get(position);
			MyApplication.getIns().display(item.imagePath, image, R.drawable.default_image);
			// Views are recycled, so the check icon and its visibility are set again on every bind
			// from the item's own flag.
			isselected.setImageResource(R.drawable.pic_check);
			isselected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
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
