/*
 * Comment list under a moments post; it adds nothing to NoScrollListView and only passes the three
 * standard view constructors through.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melvania.zz.view.NoScrollListView;

/**
 * 朋友圈动态下面的评论列表(不滚动，显示全部评论)
 */
public class CommentListView extends NoScrollListView {

	public CommentListView(Context context) {
		super(context);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
