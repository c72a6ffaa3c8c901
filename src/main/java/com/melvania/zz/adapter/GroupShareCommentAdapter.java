/*
 * Each row is a single CustomTextView. On every getView it is given the handler, the parent list,
 * the share's id and the sharer's id, then its Comment, so rendering and reply handling both live
 * inside that view.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvania.zz.R;
import com.melvania.zz.bean.Comment;
import com.melvania.zz.widget.CustomTextView;

import java.util.List;

/**
 * 互动圈一条分享下的评论列表(评论和回复已展开成一层)
 * 点击评论由 CustomTextView 弹出回复框，结果通过 handler 回到页面(1005/1006)
 */
public class GroupShareCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Handler handler;
	private List<Comment> list;
	/** 分享的id **/
	private long dynId;
	/** 分享者的id **/
	private long uid;

	public GroupShareCommentAdapter(Context context, Handler handler, List<Comment> list, String did, long uid) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.list = list;
		// did must be a decimal long. Any other text makes parseLong throw, and the adapter is not
		// constructed.
		this.dynId = Long.parseLong(did);
		this.uid = uid;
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
		CustomTextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_one_list, parent, false);
			textView = (CustomTextView) convertView.findViewById(R.id.commentOneListTextView);
			// The text view itself is the tag, so no holder class is needed.
			convertView.setTag(textView);
		} else {
			textView = (CustomTextView) convertView.getTag();
		}
		// Also runs for recycled views, before setComment, so every row carries the current ids.
		textView.init(handler, parent, dynId, uid);
		textView.setComment(list.get(position));
		return convertView;
	}
}
