/*
 * Adds no behaviour to the view package's ClearEditText; its three constructors only forward their
 * arguments, so layouts can inflate it under this package's name.
 */
package com.melvania.zz.addressbook;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 通讯录搜索框，与view.ClearEditText相同(带清除按钮的输入框)
 */
public class ClearEditText extends com.melvania.zz.view.ClearEditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
