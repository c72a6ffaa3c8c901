/*
 * Builds the rows of a Union search result list, filling each row's name, description and icon
 * from the entry at that position. Views are recycled through a ViewHolder kept as the row's tag,
 * so lookups happen only at inflation. Results are replaced as a whole through updateListView, and
 * the count and items are read from that same list.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.Union;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;

import java.util.List;

/**
 * 群公会搜索适配器
 * 
 */
public class MulticastSearchAdapter extends BaseAdapter {

	// 填充数据的list
	private List<Union> list;
	private LayoutInflater inflater;
	private Context context;

	/************
	 * 
	 * 初始化
	 ***************/
	public MulticastSearchAdapter(Context context, List<Union> list) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;

	}

	/*******************
	 * * list增加时，需要调用该方法
	 *********/
	public void updateListView(List<Union> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Uses the search row layout. Apart from that, binding matches the recommendation
			// list, with the same view ids.
			convertView = inflater.inflate(R.layout.unions_search_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.multicast_name = (TextView) convertView.findViewById(R.id.multicast_name);
			viewHolder.multicast_descripe = (TextView) convertView.findViewById(R.id.multicast_descripe);
			viewHolder.multicast_headImg = (RoundImageView) convertView.findViewById(R.id.multicast_headImg);
			// Storing the holder lets a recycled convertView skip the findViewById calls in the
			// branch below.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置控件
		Union union = list.get(position);
		// A null entry binds nothing, so the row keeps its earlier contents.
		if (union != null) {
			viewHolder.multicast_name.setText(union.getName());
			viewHolder.multicast_descripe.setText(union.getDescription());
			// An empty or null icon gets the default image. Any other value is handed to display
			// together with that default drawable.
			if (!TextUtils.isEmpty(union.getIcon())) {
				MyApplication.getIns().display(union.getIcon(), viewHolder.multicast_headImg, R.drawable.icon_qunbotai_big);
			} else {
				viewHolder.multicast_headImg.setImageResource(R.drawable.icon_qunbotai_big);
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView multicast_name;
		TextView multicast_descripe;
		RoundImageView multicast_headImg;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
}
