/*
 * Measures itself at full content height so every row is laid out at once and the surrounding
 * scrolling container does the scrolling.
 */
package com.melvania.zz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度撑开显示全部条目，可放在ScrollView或其他列表中
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按最大高度测量，使所有条目都显示出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 keeps the size clear of the two mode bits at the top of a MeasureSpec,
		// and AT_MOST lets ListView report the height of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
