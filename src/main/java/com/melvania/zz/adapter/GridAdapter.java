/*
 * Shows thumbnails of the selected pictures, backed by the static Bimp lists: drr holds paths and
 * bmp holds bitmaps for the leading paths. update decodes the paths beyond bmp's size on a worker
 * thread. The main-thread handler appends them only if bmp has not changed size in the meantime,
 * then redraws. Until MAX_PIC bitmaps are loaded, the grid ends with an add-picture cell.
 */
package com.melvania.zz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvania.zz.R;
import com.melvania.zz.util.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布分享时已选图片的缩略图(ShareActivity)
 * 图片来自 Bimp：drr 为图片路径，bmp 为已载入的图片，最后一格为“添加图片”
 */
public class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public GridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 在子线程中载入 Bimp.drr 里还没载入的图片，完成后刷新
	 */
	public void update() {
		// Example: 5 paths in drr and 3 bitmaps in bmp give start 3, so paths 3 and 4 are decoded.
		// When every path already has a bitmap, the grid just redraws.
		final int start = Bimp.bmp.size();
		if (start >= Bimp.drr.size()) {
			notifyDataSetChanged();
			return;
		}
		// A copy is taken, so the worker reads a fixed list and not a live view of drr.
		final List<String> paths = new ArrayList<String>(Bimp.drr.subList(start, Bimp.drr.size()));
		new Thread() {
			public void run() {
				List<Bitmap> loaded = new ArrayList<Bitmap>();
				for (String path : paths) {
					loaded.add(Bimp.revitionImageSize(path));
				}
				// arg1 carries start, so the handler can tell whether bmp changed while decoding
				// ran.
				handler.sendMessage(handler.obtainMessage(1, start, 0, loaded));
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 载入期间列表没被改动才加入
				if (Bimp.bmp.size() == msg.arg1) {
					Bimp.bmp.addAll((List<Bitmap>) msg.obj);
					// max is kept equal to the number of loaded bitmaps.
					Bimp.max = Bimp.bmp.size();
				}
				notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public int getCount() {
		// 未选满时多出一格“添加图片”
		return Bimp.bmp.size() < Bimp.MAX_PIC ? Bimp.bmp.size() + 1 : Bimp.MAX_PIC;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no bitmap, so it yields null.
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_photo_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.ly_iv_user_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cell just past the last bitmap is the add-picture cell.
		if (position == Bimp.bmp.size()) {
			holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			holder.image.setImageBitmap(Bimp.bmp.get(position));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
