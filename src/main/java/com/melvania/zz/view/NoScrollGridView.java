/*
 * Measures itself at full content height so every cell is laid out at once and the surrounding
 * scrolling container does the scrolling.
 */
package com.melvania.zz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度撑开显示全部格子，可放在ScrollView或其他列表中
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按最大高度测量，使所有格子都显示出来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 keeps the size clear of the two mode bits at the top of a MeasureSpec,
		// and AT_MOST lets GridView report the height of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
