/*
 * Shows a clear icon as the right compound drawable only while the field is focused and holds
 * text, and empties the field when a touch is released over that icon's area. The icon comes from
 * the layout's drawableRight or a default resource, is kept in mClearDrawable, and is swapped in
 * and out by setClearIconVisible, which keeps the other three drawables as they are.
 */
package com.melvania.zz.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melvania.zz.R;

/**
 * 带清除按钮的输入框：有焦点且有文字时右边显示"x"，点它清空输入
 */
public class ClearEditText extends EditText {

	// 右边的清除图标
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 沿用系统输入框的样式
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 布局里没有设drawableRight时用默认的清除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		// setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the bounds already
		// set on the drawable, so they must be set here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	/** 抬起的位置在清除图标上时清空文字 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, and only while the icon is showing; the event still goes on to
		// the base class.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Horizontal band only, e.g. width 400, total right padding 60 and right padding 10
			// give x between 340 and 390; the vertical position is not checked.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/** 获得焦点且有文字时显示清除图标，失去焦点时隐藏 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// onFocusChanged gets no text, so the current text is read.
		setClearIconVisible(focused && getText().length() > 0);
	}

	/** 输入内容变化时根据有无文字显示或隐藏清除图标 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (isFocused()) {
			setClearIconVisible(text.length() > 0);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
