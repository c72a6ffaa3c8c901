/*
 * Lists phone contacts in the address_book_item row, showing each name, an invite or add label by
 * status, and a letter header on the first contact of each letter group. Headers assume the list
 * is already ordered by alpha, because the header position is found by scanning from the top for
 * the first item with the same leading letter. updateListView swaps in a new list and refreshes
 * the view.
 */
package com.melvania.zz.addressbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.ContactItem;

import java.util.List;

/**
 * 手机通讯录联系人列表，按首字母分组
 */
public class SortAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ContactItem> list;

	public SortAdapter(Context context, List<ContactItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时，调用此方法来更新ListView
	 */
	public void updateListView(List<ContactItem> list) {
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
			convertView = inflater.inflate(R.layout.address_book_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.add_friend = (TextView) convertView.findViewById(R.id.add_friend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContactItem item = list.get(position);
		// 该字母的第一个联系人上显示字母分类
		int section = getSectionForPosition(position);
		// Example: alphas A, A, B give sections 'A', 'A', 'B'. Rows 0 and 2 match the first
		// position for their letter and show a header; row 1 hides it.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(item.getAlpha());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.title.setText(item.getName());
		// 0 还未开通追追，邀请；其他 已是追追用户，添加
		if (item.getStatus() == 0) {
			viewHolder.add_friend.setText("邀请");
		} else {
			viewHolder.add_friend.setText("添加");
		}
		return convertView;
	}

	/**
	 * 根据位置获取分类的首字母的char值
	 */
	private int getSectionForPosition(int position) {
		// The section is the char code of the upper-cased first letter of alpha, so an alpha of
		// "b" gives 66, the same as "B".
		return list.get(position).getAlpha().toUpperCase().charAt(0);
	}

	/**
	 * 根据分类的首字母的char值获取其第一次出现该首字母的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String alpha = list.get(i).getAlpha();
			if (alpha.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		// -1 never equals a row position, so a letter with no contacts matches no row.
		return -1;
	}

	class ViewHolder {
		TextView catalog;
		TextView title;
		TextView add_friend;
	}
}
