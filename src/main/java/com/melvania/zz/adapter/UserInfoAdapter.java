/*
 * Adapts a list of UserInfo to rows of the imageitem layout, showing each user's nickname; getView
 * reuses the ItemHolder kept in a recycled row's tag and reads the user through getItem.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {

	/**
	 * Shared across calls and overwritten at the start of each getView, so it only refers to the
	 * row being bound at that moment.
	 */
	ItemHolder holder = null;
	private LayoutInflater mInflater;
	private List<UserInfo> list;
	private Context context;

	public UserInfoAdapter(Context context, List<UserInfo> userList){
		this.context = context;
		this.list = userList;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position){
		// Returns null for a position at or past the end instead of throwing.
		Object o = null;
		try {
			if(position < list.size())
				o = list.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			// Inflated with a null parent, so the row is not attached to the list here.
			convertView = mInflater.inflate(R.layout.imageitem, null);

			holder.user_name = (TextView) convertView.findViewById(R.id.ItemText);
			holder.user_icon = (ImageView) convertView.findViewById(R.id.ItemImage);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		UserInfo device = (UserInfo) getItem(position);
		// Only the name is bound; user_icon is looked up but never set in this method.
		holder.user_name.setText(device.getNickName());
		
		return convertView;
	}
	
	public class ItemHolder {
		TextView user_name;
		ImageView user_icon;
	}

}
