/*
 * Draws the 27 index letters stacked evenly down the view and turns touches into letter
 * selections. onTouchEvent maps the touch y to an index, reports each newly entered letter to the
 * listener and stores it in choose. onDraw reads choose to highlight that letter. Lifting or
 * cancelling the touch clears the selection and the background.
 */
package com.melvania.zz.addressbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melvania.zz.R;

/**
 * 通讯录右侧的A-Z字母索引条，按住或滑过某个字母时通知监听者
 */
public class SideBar extends View {

	/** 触摸的字母改变时的回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	// 26个字母和#
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前选中的字母，-1为没有
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// 每个字母占的高度
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		for (int i = 0; i < LETTERS.length; i++) {
			// 选中的字母高亮
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2;
			// Centres the text vertically in its slot: ascent is negative and descent positive, so
			// subtracting half their sum moves the baseline down from the slot midpoint.
			float yPos = singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按y坐标算出点中的字母
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Only a change to a valid index fires the listener, so sliding within one letter does
			// not repeat the callback, and touches above or below the bar are ignored.
			if (choose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		return true;
	}
}
