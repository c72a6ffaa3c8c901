/*
 * Circular image view that adds no behaviour of its own; its three constructors pass context,
 * attributes and style straight through to CircleImageView.
 */
package com.melvania.zz.component;

import android.content.Context;
import android.util.AttributeSet;

import com.melvania.zz.view.CircleImageView;

/**
 * 圆形头像(画法同CircleImageView)
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
