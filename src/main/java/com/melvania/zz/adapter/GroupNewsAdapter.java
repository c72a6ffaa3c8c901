/*
 * Binds a list of ChaseMe records, each pairing a user with a chase info entry, into rows showing
 * avatar, nickname, formatted time, either a comment or a dynamic indicator, and a text or image
 * preview on the right. getView recycles rows through a ViewHolder, and because views are reused,
 * each branch sets the visibility of both alternatives. getData hands out the same list the
 * adapter reads, so callers that change it should then call notifyDataSetChanged.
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
import com.melvania.zz.bean.ChaseMe;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.widget.ParseBiaoQingTextView;

import java.util.List;

public class GroupNewsAdapter extends BaseAdapter {

	private List<ChaseMe> data;
	private Context ct;
	private LayoutInflater inflater = null;

	public GroupNewsAdapter(Context ct, List<ChaseMe> data) {
		this.ct = ct;
		this.data = data;
		inflater = LayoutInflater.from(ct);
	}

	public List<ChaseMe> getData() {
		return data;
	}

	public int getCount() {
		// A null list counts as zero rows, so the list simply shows nothing.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ChaseMe cm = data.get(position);
		ViewHolder hv;
		if (convertView == null) {
			hv = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_news_listview_item, null);
			hv.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			hv.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hv.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hv.tv_msg = (ParseBiaoQingTextView) convertView.findViewById(R.id.tv_msg);
			hv.item_right_txt = (ParseBiaoQingTextView) convertView.findViewById(R.id.item_right_txt);
			hv.item_right_img = (ImageView) convertView.findViewById(R.id.item_right_img);
			hv.tv_DynamicMsg = (ImageView) convertView.findViewById(R.id.tv_DynamicMsg);
			convertView.setTag(hv);
		} else {

			hv = (ViewHolder) convertView.getTag();

		}
		// An empty or null head URL falls back to the small default avatar instead of loading
		// anything.
		if(!TextUtils.isEmpty(cm.getUser().getHead())){
			MyApplication.getIns().display(cm.getUser().getHead(), hv.iv_icon,R.drawable.icon_defaulthead_small);
		}else{
			hv.iv_icon.setImageResource(R.drawable.icon_defaulthead_small);
		}
		hv.tv_name.setText(cm.getUser().getNickname());
		// The chase info id and the dynamic id are attached as view tags on the name and time
		// views so code holding those views can read them back.
		hv.tv_name.setTag(cm.getChaseInfo().getId());
		System.out.println("getCreateTime----->"+cm.getChaseInfo().getCreateTime());
		hv.tv_time.setText(DateUtil.getGroupNewsTime(cm.getChaseInfo().getCreateTime()));
		hv.tv_time.setTag(cm.getChaseInfo().getDynamicId());
	// The type is appended to an empty string so the comparison works whatever type getType
	// returns; "1" shows the dynamic indicator and hides the comment, "0" shows the comment text
	// and hides the indicator. Any other value leaves both views as the recycled row had them.
	if("1".equals(""+cm.getChaseInfo().getType())){
		System.out.println("getCreateType----->"+cm.getChaseInfo().getType());
		hv.tv_DynamicMsg.setVisibility(View.VISIBLE);
		hv.tv_msg.setVisibility(View.GONE);
	}else if("0".equals(""+cm.getChaseInfo().getType())){
	
		hv.tv_msg.setVisibility(View.VISIBLE);
		hv.tv_msg.setText(cm.getChaseInfo().getComment());
		hv.tv_DynamicMsg.setVisibility(View.GONE);
	}
	// Content type "1" selects the image preview: the image is loaded only when its URL is
	// non-empty, with default_image as placeholder, and the text view is hidden. Any other content
	// type, including null, shows the content text instead.
	if("1".equals(cm.getChaseInfo().getContentType())){
		System.out.println("getImage--->"+cm.getChaseInfo().getImage());
		if(!TextUtils.isEmpty(cm.getChaseInfo().getImage())){
			MyApplication.getIns().display(cm.getChaseInfo().getImage(), hv.item_right_img, R.drawable.default_image);
		}
		hv.item_right_txt.setVisibility(View.GONE);
		hv.item_right_img.setVisibility(View.VISIBLE);
	}else{
		hv.item_right_txt.setText(cm.getChaseInfo().getContent());
		System.out.println("getContent---"+cm.getChaseInfo().getContent());
		hv.item_right_img.setVisibility(View.GONE);
		hv.item_right_txt.setVisibility(View.VISIBLE);
	}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_time;
		ParseBiaoQingTextView tv_msg;
		ParseBiaoQingTextView item_right_txt;
		ImageView tv_DynamicMsg;
		ImageView item_right_img;

	}
}
