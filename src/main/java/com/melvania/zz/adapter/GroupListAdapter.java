/*
 * Binds TopMucRoom entries to rows that show a fixed group icon, the room's display name and its
 * description. updateListView swaps in a new list reference and redraws. A null list shows no
 * rows.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.OfMucRoom;
import com.melvania.zz.bean.TopMucRoom;

import java.util.List;

/**
 * 我的群聊列表
 */
public class GroupListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TopMucRoom> list;

	public GroupListAdapter(Context context, List<TopMucRoom> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 更新群聊列表 */
	public void updateListView(List<TopMucRoom> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order and change when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_group__name, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.groupImg = (ImageView) convertView.findViewById(R.id.groupImg);
			viewHolder.tview_des = (TextView) convertView.findViewById(R.id.tview_des);
			viewHolder.tview_name = (TextView) convertView.findViewById(R.id.tview_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every row gets the same icon; nothing per-room is loaded.
		viewHolder.groupImg.setImageResource(R.drawable.universal_group_icon);
		OfMucRoom room = list.get(position).getOfMucRoom();
		// A null room leaves the name and description untouched, so a recycled row keeps the text
		// of the room it showed before.
		if (room != null) {
			// 群名称，没有时显示房间名
			if (TextUtils.isEmpty(room.getNaturalName())) {
				viewHolder.tview_name.setText(room.getName());
			} else {
				viewHolder.tview_name.setText(room.getNaturalName());
			}
			viewHolder.tview_des.setText(room.getDescription());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView groupImg;
		TextView tview_des;
		TextView tview_name;
	}
}
