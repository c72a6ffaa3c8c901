/*
 * Shows the sub-entries of a multi-item group message, each as a title with an optional small
 * image, in the unions_msglist_subitem row. Rows are inflated once, and their two views are cached
 * in a ViewHolder kept as the tag. getView then fills the title and image from the MatterMsg at
 * that position.
 */
package com.melvania.zz.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.zhuichatactivity.MultiGuildMsgActivity;

import java.util.List;

/**
 * 群播公会多图文消息里的子图文(标题和小图)，点击由 ListUnionsMsgAdapter 处理
 */
public class ListUnionMsgItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MatterMsg> list;

	/**
	 * The activity is used only as the context for the layout inflater.
	 */
	public ListUnionMsgItemAdapter(MultiGuildMsgActivity context, List<MatterMsg> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = inflater.inflate(R.layout.unions_msglist_subitem, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.unions_headImg = (ImageView) convertView.findViewById(R.id.unions_headImg);
			viewHolder.unions_title = (TextView) convertView.findViewById(R.id.unions_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MatterMsg msg = list.get(position);
		viewHolder.unions_title.setText(msg.getTitle());
		// Because rows are recycled, both branches set visibility. An empty or null image URL
		// hides the image so a previous row's picture does not stay on screen. A non-empty one
		// makes the image visible again before handing the URL and a default drawable to the
		// application's display helper.
		if (!TextUtils.isEmpty(msg.getImage())) {
			viewHolder.unions_headImg.setVisibility(View.VISIBLE);
			MyApplication.getIns().display(msg.getImage(), viewHolder.unions_headImg, R.drawable.unknow_photo);
		} else {
			viewHolder.unions_headImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView unions_headImg;
		TextView unions_title;
	}
}
