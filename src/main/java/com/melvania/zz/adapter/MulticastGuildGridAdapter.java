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
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.zhuichatactivity.MulticastGuildActivity;

import java.util.List;

/**
 * 群公会grid 适配器
 *
 */
public class MulticastGuildGridAdapter extends BaseAdapter {

	// 填充数据的list
	private List<UnionDetail> list;
	private LayoutInflater inflater;
	private Context context;

	/************
	 * 
	 * 初始化
	 ***************/
	public MulticastGuildGridAdapter(Context context, List<UnionDetail> list) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;

	}

	/*******************
	 * * list增加时，需要调用该方法
	 *********/
	public void updateListView(List<UnionDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_item_multicastguild, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.guild_name = (TextView) convertView.findViewById(R.id.guild_name);
			viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.headImg);
			viewHolder.tips = (TextView) convertView.findViewById(R.id.tips);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置控件
		if (MulticastGuildActivity.isdetails) {
			if (position == 0) {
				viewHolder.guild_name.setTextColor(context.getResources().getColor(R.color.red_three));
			} else {
				viewHolder.guild_name.setTextColor(context.getResources().getColor(R.color.txt_title));
			}
		}else{
			viewHolder.guild_name.setTextColor(context.getResources().getColor(R.color.txt_title));
		}

		final UnionDetail detail = list.get(position);
		if (detail != null) {
			viewHolder.guild_name.setText(detail.getName());
			if (!TextUtils.isEmpty(detail.getIcon())) {
				MyApplication.getIns().display(detail.getIcon(), viewHolder.headImg, R.drawable.icon_qunbotai_big);
			} else {
				viewHolder.headImg.setImageResource(R.drawable.icon_qunbotai_big);
			}
		}

		if (detail.getCount() > 0) {
			viewHolder.tips.setText(detail.getCount() + "");
			viewHolder.tips.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tips.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tips;
		RoundImageView headImg;
		TextView guild_name;
	}

	@Override
	public long getItemId(int position) {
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
