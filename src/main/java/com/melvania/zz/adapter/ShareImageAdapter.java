/*
 * Supplies image cells for a share's picture grid from a list of URL strings. The total count
 * decides which of three ImageViews in the shareitemphoto layout each cell shows.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvania.zz.R;
import com.melvania.zz.config.MyApplication;

import java.util.List;

public class ShareImageAdapter extends BaseAdapter {
	
	private Context ct;
	
	private List<String> data;
	
	public ShareImageAdapter(Context ct,List<String> data){
		this.ct = ct;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields no cells.
		return data==null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Each URL is loaded only when non-empty, with default_image as the placeholder.
		String url=data.get(position);
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(ct).inflate(R.layout.shareitemphoto, null);
			viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.contactitem_touxiang);
			viewHolder.touxiang1= (ImageView) convertView.findViewById(R.id.contactitem_touxiang1);
			viewHolder.GridViewitem_01= (ImageView) convertView.findViewById(R.id.GridViewitem_01);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// With exactly 3 URLs, position 0 shows one image in touxiang, and position 1 shows two:
		// its own URL in GridViewitem_01 and the next URL in touxiang1. For ["a","b","c"], cell 0
		// loads a, and cell 1 loads b and c.
		if (getCount()==3) {
			if (position==0) {
				viewHolder.GridViewitem_01.setVisibility(View.GONE);
				viewHolder.touxiang.setVisibility(View.VISIBLE);
				viewHolder.touxiang1.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(url)){
					MyApplication.getIns().display(url,viewHolder.touxiang, R.drawable.default_image);
				}
			}else if (position==1) {
				viewHolder.GridViewitem_01.setVisibility(View.VISIBLE);
				viewHolder.touxiang.setVisibility(View.GONE);
				viewHolder.touxiang1.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(url)){
					MyApplication.getIns().display(url,viewHolder.GridViewitem_01, R.drawable.default_image);
				}
				if(!TextUtils.isEmpty(url)){
					MyApplication.getIns().display(data.get(position+1),viewHolder.touxiang1, R.drawable.default_image);
				}
			}
		}else if (getCount()==2) {
			// With 2 URLs, each cell shows its own image in touxiang.
			viewHolder.touxiang.setVisibility(View.VISIBLE);
			viewHolder.touxiang1.setVisibility(View.GONE);
			viewHolder.GridViewitem_01.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(url)){
				MyApplication.getIns().display(url,viewHolder.touxiang, R.drawable.default_image);
			}
		}else{
			viewHolder.GridViewitem_01.setVisibility(View.GONE);
			viewHolder.touxiang.setVisibility(View.GONE);
			viewHolder.touxiang1.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(url)){
				MyApplication.getIns().display(url,viewHolder.touxiang1, R.drawable.default_image);
			}
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView group_share_image,touxiang,touxiang1,GridViewitem_01,GridViewitem_02;
		String id;
	}

}
