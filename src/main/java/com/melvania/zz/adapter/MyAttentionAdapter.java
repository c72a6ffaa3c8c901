/*
 * Shows the followed Union details. Each row has a code, a name, an icon and two clickable labels.
 * One label opens a detail screen with the whole UnionDetail. The other opens a web view at an
 * address built from the entry's code. Rows are recycled through a ViewHolder tag, and the list
 * passed in at construction is replaced through updateListView.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuichatactivity.MultiGuildMsgActivity;

import java.util.List;

/**
 * 我的关注适配器
 * 
 */
public class MyAttentionAdapter extends BaseAdapter {

	// 填充数据的list
	private List<UnionDetail> list;
	private LayoutInflater inflater;
	private Context context;

	/************
	 * 
	 * 初始化
	 ***************/
	public MyAttentionAdapter(Context context, List<UnionDetail> list) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;

	}

	/*******************
	 * * list增加时，需要调用该方法
	 *********/
	public void updateListView(List<UnionDetail> list) {
		this.list = list;
		// Keeps the given list by reference and redraws, so count and rows come from the new list.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates a row only when none is offered for reuse. The holder built here carries
			// all five child views.
			convertView = inflater.inflate(R.layout.list_item_myattention, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.unions_code = (TextView) convertView.findViewById(R.id.unions_code);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tview_pictxt = (TextView) convertView.findViewById(R.id.tview_pictxt);
			viewHolder.tview_into = (TextView) convertView.findViewById(R.id.tview_into);
			viewHolder.head = (RoundImageView) convertView.findViewById(R.id.head);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置控件
		final UnionDetail detail = list.get(position);
		// A null entry skips the text and image binding, so a recycled row keeps its earlier code,
		// name and picture.
		if (detail != null) {
			viewHolder.unions_code.setText(detail.getCode());
			viewHolder.name.setText(detail.getName());
			// An empty or null icon sets the default image directly. A URL goes to display along
			// with that same default.
			if (!TextUtils.isEmpty(detail.getIcon())) {
				MyApplication.getIns().display(detail.getIcon(), viewHolder.head, R.drawable.icon_qunbotai_big);
			} else {
				viewHolder.head.setImageResource(R.drawable.icon_qunbotai_big);
			}

		}
		// The listeners are set again on every call because the row may be recycled. Each new
		// listener replaces the old one and holds the final detail of this position.
		viewHolder.tview_pictxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图文介绍
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The detail travels as a Serializable extra under "guild_detail", for the opened
				// screen to read back.
				bundle.putSerializable("guild_detail", detail);
				intent.putExtras(bundle);
				intent.setClass(context, MultiGuildMsgActivity.class);
				context.startActivity(intent);

			}
		});
		viewHolder.tview_into.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				Bundle bundle = new Bundle();
				// The URL is a fixed base with the entry's code appended, so code 1001 gives the
				// base followed by 1001.
				bundle.putString("url", "http://union.example/" + detail.getCode());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView unions_code;
		TextView name;
		TextView tview_pictxt;
		TextView tview_into;
		RoundImageView head;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself as the id.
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
