/*
 * Shows group members in a grid that ends with two fixed control cells: the second-to-last
 * position draws an add icon and the last a remove icon, both without a name. The last two entries
 * of the caller's list are therefore never drawn as members. Long-click mode, switched by
 * itemlongclick, shows a delete badge on member cells only.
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
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;

import java.util.List;

public class FriendMulticastAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context O_context;
	private List<UserInfo> list;
	/**
	 * When true, member cells show their delete badge; setting it through itemlongclick redraws
	 * the grid.
	 */
	private boolean longclick=false;
	public FriendMulticastAdapter(Context context, List<UserInfo> on_line_devicelist)
	{
		O_context=context;
		list=on_line_devicelist;
		mInflater = LayoutInflater.from(context);
	}
	public void itemlongclick(boolean islongclick)
	{
		longclick=islongclick;
		this.notifyDataSetChanged();
	}
	
	public boolean getitemlongclick()
	{
		return longclick;
	}
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null instead of throwing for a position past the end, and a negative index's
	 * exception is caught with the same result.
	 */
	public Object getItem(int position) {
		Object item = null;
		try {
			if (position < list.size()) {
				item = list.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return item;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Same count as getCount, the two control cells included.
	 */
	public int getIListnum()
	{
		return list.size();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if(convertView==null)
		{
			holder=new ItemHolder();
			convertView=mInflater.inflate(R.layout.groupmulticastitem, null);
			holder.user_name=(TextView)convertView.findViewById(R.id.ItemText);
			holder.user_icon=(ImageView)convertView.findViewById(R.id.ItemImage);
			holder.ItemImage_del_tips=(TextView)convertView.findViewById(R.id.ItemImage_del_tips);
			convertView.setTag(holder);
		}
		else{
			holder=(ItemHolder)convertView.getTag();
		}
	
		// 最后两项是添加和删除按钮，不显示删除提示
		if(longclick&&(position!=list.size()-1)&&(position!=list.size()-2))
		{
			holder.ItemImage_del_tips.setVisibility(View.VISIBLE);
		}
		else holder.ItemImage_del_tips.setVisibility(View.GONE);
		if(position==list.size()-1){
			    holder.user_name.setText("");
			    holder.user_icon.setImageResource(R.drawable.btn_universal_reductiona);
		}else if(position==list.size()-2){
			   holder.user_name.setText("");
			   holder.user_icon.setImageResource(R.drawable.btn_universal_additiona);
		}else{
			UserInfo device=(UserInfo) getItem(position);
			holder.user_name.setText(device.getNickName());
			// An empty URL resets the default head image, so a recycled cell never keeps another
			// member's picture.
			if (!TextUtils.isEmpty(device.getHeadImageUrl()))
				MyApplication.getIns().display(device.getHeadImageUrl(),
					holder.user_icon,R.drawable.icon_defaulthead_small);
			else holder.user_icon.setImageResource(R.drawable.icon_defaulthead_small);
		}
		
		return convertView;
	}

	public class ItemHolder {
		
	    TextView user_name;
		ImageView user_icon;
		TextView ItemImage_del_tips;
		
	}
}
