/*
 * Lists nearby users, showing each avatar, nickname, distance and signature. updateListView swaps
 * in a new list reference and redraws. Tapping a row opens NearbyfFriendItemActivity with the
 * user's id, type "1" and the friend flag, all passed as strings.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.AroundUser;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.zhuichatactivity.NearbyfFriendItemActivity;

import java.util.List;

/**
 * 附近的人
 * 点击一行进入对方详细资料
 */
public class ListNearbyManAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<AroundUser> list;

	public ListNearbyManAdapter(Context context, List<AroundUser> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	/** 按性别筛选后更新列表 */
	public void updateListView(List<AroundUser> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_items, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nearby_icon = (RoundImageView) convertView.findViewById(R.id.nearby_icon);
			viewHolder.nearby_meter = (TextView) convertView.findViewById(R.id.nearby_meter);
			viewHolder.nearby_nickname = (TextView) convertView.findViewById(R.id.nearby_nickname);
			viewHolder.nearby_signature = (TextView) convertView.findViewById(R.id.nearby_signature);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final, so the click listener below captures this row's user.
		final AroundUser user = list.get(position);
		viewHolder.nearby_nickname.setText(user.getNickname());
		viewHolder.nearby_meter.setText(user.getDistance());
		viewHolder.nearby_signature.setText(user.getMysignature());
		// The small default head is shown while the avatar loads or when it has no URL.
		MyApplication.getIns().display(user.getHeadImageUrl(), viewHolder.nearby_icon, R.drawable.icon_defaulthead_small);
		// Rebound on every bind, so a recycled row opens the profile of the user it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 附近的人详细资料，type 1 为附近打招呼
				Intent intent = new Intent(context, NearbyfFriendItemActivity.class);
				Bundle bundle = new Bundle();
				// Values are turned into strings by concatenation, so id 42 arrives as "42" and
				// the receiver has to read them with getString.
				bundle.putString("uid", user.getId() + "");
				bundle.putString("type", "1");
				bundle.putString("isFriend", user.getIsFriend() + "");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundImageView nearby_icon;
		TextView nearby_meter;
		TextView nearby_nickname;
		TextView nearby_signature;
	}
}
