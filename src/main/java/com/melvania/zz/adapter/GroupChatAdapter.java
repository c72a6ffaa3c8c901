/*
 * Backs a list of users with one checkbox per row for picking people, keeping the picked ids and
 * nicknames in two parallel lists that callers read through getListIds and getNames. getView
 * reuses rows through a ViewHolder, restores each checkbox from listIds, then attaches a listener
 * that adds to or removes from both lists as the box is toggled. updateListView swaps the user
 * list but keeps the selections, so ids picked earlier stay checked if those users appear again.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private List<UserInfo> list;
	private Context context;
	/**
	 * Ids of checked users as decimal strings; getView checks membership with
	 * String.valueOf(getId()), so entries must use that same string form. The getter hands out
	 * this same list object, so callers see every later toggle.
	 */
	private List<String> listIds;
	/**
	 * Nicknames of checked users, added and removed in the same listener calls as listIds.
	 */
	private List<String> names;
	
	
	
	public List<String> getNames() {
		return names;
	}


	public List<String> getListIds() {
		return listIds;
	}


	public GroupChatAdapter(Context context,List<UserInfo> list){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;	
		listIds=new ArrayList<String>();
		names=new ArrayList<String>();
	}
	
	/**
	 * Replaces the backing list and redraws; listIds and names are not cleared.
	 */
	public void updateListView(List<UserInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groupchat_listitem,parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nickName=(TextView) convertView.findViewById(R.id.nickName);
			viewHolder.headImg=(RoundImageView) convertView.findViewById(R.id.headImg);
			viewHolder.checkbox=(CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}	
		final UserInfo userInfo = list.get(position);
		// Track the ids and nicknames of the checked users
		viewHolder.checkbox.setOnCheckedChangeListener(null);
		// Example: if listIds holds "42" and this row's user has id 42, the box comes up checked
		// again after the row is scrolled away and rebound.
		viewHolder.checkbox.setChecked(userInfo != null && listIds.contains(String.valueOf(userInfo.getId())));
		viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck) {
					listIds.add(new StringBuilder(String.valueOf(userInfo.getId())).toString());
					names.add(userInfo.getNickName());
				}	
				else{
					listIds.remove(new StringBuilder(String.valueOf(userInfo.getId())).toString());
					names.remove(userInfo.getNickName());
				}
			}
			});
		if (userInfo != null) {
			viewHolder.nickName.setText(userInfo.getNickName());
			if(!TextUtils.isEmpty(userInfo.getHeadImageUrl())){
				 MyApplication.getIns().display(userInfo.getHeadImageUrl(),viewHolder.headImg,R.drawable.icon_defaulthead_small);	
			}else{
				viewHolder.headImg.setImageResource(R.drawable.icon_defaulthead_small);
			}
			
		}
		return convertView;	
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getCount() {			
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}	

	class ViewHolder {		
		TextView nickName;
		RoundImageView headImg;
		CheckBox checkbox;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}


	
}
