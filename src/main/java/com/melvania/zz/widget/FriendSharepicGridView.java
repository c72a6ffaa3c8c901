/*
 * Picture grid inside a moments post; it adds no behaviour of its own and only forwards the three
 * standard view constructors to NoScrollGridView.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melvania.zz.view.NoScrollGridView;

/**
 * 朋友圈动态里的图片格子(不滚动，显示全部图片)
 */
public class FriendSharepicGridView extends NoScrollGridView {

	public FriendSharepicGridView(Context context) {
		super(context);
	}

	public FriendSharepicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendSharepicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
