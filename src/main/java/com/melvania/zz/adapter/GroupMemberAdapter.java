/*
 * Shows a group's members where each entry is a member, an "add" tile or a "remove" tile, chosen
 * by the entry's AddDelType. getView recycles rows through a ViewHolder and, for member entries,
 * shows or hides the delete marker according to the static MyGroupItemActivity.flag, which is read
 * afresh on every bind. Callers swap data with updateListView, which triggers a redraw, so
 * changing the flag and then redrawing updates the marker on each visible member row.
 */
package com.melvania.zz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.openfire.bean.GroupMember;
import com.melvania.zz.zhuichatactivity.MyGroupItemActivity;

import java.util.List;

@SuppressLint("HandlerLeak")
public class GroupMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GroupMember> list;
	private Context context;
	
	public GroupMemberAdapter(Context context,List<GroupMember> list){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	public void updateListView(List<GroupMember> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_item_groupmember,parent, false);
			viewHolder = new ViewHolder();
			viewHolder.guild_name=(TextView) convertView.findViewById(R.id.guild_name);
			viewHolder.del_member = (TextView) convertView.findViewById(R.id.del_member);
			viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.headImg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		GroupMember GroupMember = list.get(position);
		
		// 0 = regular member, 1 = "add" button, 2 = "remove" button
		int AddDelType = GroupMember.getAddDelType();
	
		// Only member entries (type 0) have their delete marker changed here; add and remove tiles
		// keep whatever visibility their view already had.
		if(MyGroupItemActivity.flag){
			if(AddDelType == 0){
				viewHolder.del_member.setVisibility(View.VISIBLE);
			}
		}else{
			if(AddDelType == 0){
				viewHolder.del_member.setVisibility(View.GONE);
			}
			
		}
		
		if (GroupMember != null) {
			// Add and remove tiles clear the name and the image drawable and show their icon as a
			// background, so a recycled member row does not keep its avatar or name.
			if(AddDelType == 1){
				viewHolder.guild_name.setText("");
				viewHolder.headImg.setImageDrawable(null);
				viewHolder.headImg.setBackgroundResource(R.drawable.btn_universal_additiona);
			}else if(AddDelType == 2){
				viewHolder.guild_name.setText("");
				viewHolder.headImg.setImageDrawable(null);
				viewHolder.headImg.setBackgroundResource(R.drawable.btn_universal_reductiona);
			}else if(AddDelType == 0){
				viewHolder.guild_name.setText(GroupMember.getUsername());
				// A member with a non-empty head image URL has it loaded through the application's
				// display helper with the small default head as placeholder; otherwise the default
				// is set directly.
				if(!TextUtils.isEmpty(GroupMember.getHeadImageUrl())){
					 MyApplication.getIns().display(GroupMember.getHeadImageUrl(),viewHolder.headImg,R.drawable.icon_defaulthead_small);	
				}else{
					viewHolder.headImg.setImageResource(R.drawable.icon_defaulthead_small);
				}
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
		TextView guild_name;
		TextView del_member;
		RoundImageView headImg;
	}
}
