/*
 * Backs a list view with the people found by shaking, one UserShake per row in the nearby-list row
 * layout, showing avatar, nickname, signature and distance. getView inflates a row only when the
 * list view offers no recycled one. It caches the four child views in a ViewHolder kept as the
 * row's tag, then fills them from the item at that position.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.bean.UserShake;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;

import java.util.List;

/**
 * 摇一摇摇到的人
 */
public class ListShakeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UserShake> list;

	public ListShakeAdapter(Context context, List<UserShake> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the row index rather than the person.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_nearby_template, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.headImg);
			viewHolder.tview_name = (TextView) convertView.findViewById(R.id.tview_name);
			viewHolder.tview_signature = (TextView) convertView.findViewById(R.id.tview_signature);
			viewHolder.tview_distance = (TextView) convertView.findViewById(R.id.tview_distance);
			// Storing the holder as the view's tag lets a recycled row skip the findViewById
			// lookups below.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserShake shake = list.get(position);
		viewHolder.tview_distance.setText(shake.getDistance());
		UserInfo user = shake.gettUserInfo();
		// Name, signature and avatar come from the nested UserInfo, so they are filled only when
		// it is present, while distance comes straight from the shake record.
		if (user != null) {
			viewHolder.tview_name.setText(user.getNickName());
			viewHolder.tview_signature.setText(user.getSignature());
			MyApplication.getIns().display(user.getHeadImageUrl(), viewHolder.headImg, R.drawable.icon_defaulthead_small);
		}
		return convertView;
	}

	class ViewHolder {
		RoundImageView headImg;
		TextView tview_name;
		TextView tview_signature;
		TextView tview_distance;
	}
}
