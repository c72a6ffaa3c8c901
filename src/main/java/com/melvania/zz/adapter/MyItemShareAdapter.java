/*
 * Shows a list of image URLs as adapter cells, one ImageView per cell from the activity_item_image
 * layout. Each URL is handed, with a default drawable, to the application's display helper.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvania.zz.R;
import com.melvania.zz.config.MyApplication;

import java.util.List;

/**
 * 详细资料页上对方最近分享的图片
 */
public class MyItemShareAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public MyItemShareAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return list == null ? 0 : list.size();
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
		ImageView iview_share;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_item_image, parent, false);
			iview_share = (ImageView) convertView.findViewById(R.id.iview_share);
			// With a single child view, the ImageView itself is stored as the tag instead of a
			// holder object, and recycled cells read it back.
			convertView.setTag(iview_share);
		} else {
			iview_share = (ImageView) convertView.getTag();
		}
		MyApplication.getIns().display(list.get(position), iview_share, R.drawable.default_image);
		return convertView;
	}
}
