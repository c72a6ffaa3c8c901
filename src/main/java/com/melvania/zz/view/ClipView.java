/*
 * Draws a crop-frame overlay: everything outside a centred window is covered with translucent
 * black and the window is outlined in white. The window is inset BORDERDISTANCE from the left and
 * right edges. Its height is either borderlength, giving a square, or a fixed 200dp when listhead
 * is set. borderlength can be set from outside; if it is still 0 at the first draw, it is derived
 * from the width.
 */
package com.melvania.zz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvania.zz.util.DensityUtil;

public class ClipView extends View {

	/* 边框间距 */
	public static final int BORDERDISTANCE = 50;
	/**
	 * Kept only so the 200dp height can be converted to pixels in onDraw.
	 */
	Context context_;
	/* 边框长度 */
	int borderlength = 0;
	private Paint mPaint;
	private boolean listhead = false;
	private int border_h;

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context_ = context;
		mPaint = new Paint();
	}

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置长度
	 */
	public void Setborderlength(int length) {
		// Setting 0 makes the next draw derive the length from the width again.
		borderlength = length;
	}

	/**
	 * 设置是否是头像
	 */
	public void Setlisthead(boolean length) {
		listhead = length;
	}

	public int Getborderlength() {
		return borderlength;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Example: width 720 gives 720 - 100 = 620. The field keeps that value for later draws.
		if (borderlength == 0) {
			borderlength = width - BORDERDISTANCE * 2;
		}

		// 指定透明度
		mPaint.setColor(0xAA000000);
		// In this mode only the window height changes to 200dp; the horizontal extent still comes
		// from borderlength and BORDERDISTANCE.
		if (listhead) {
			border_h = DensityUtil.dip2px(context_, 200);

			// 画4个框框
			canvas.drawRect(0, 0, width, (height - border_h) / 2, mPaint);
			// The four fills are the top band, bottom band, left strip, and a right strip starting
			// at borderlength + BORDERDISTANCE.
			canvas.drawRect(0, (border_h + height) / 2, width, height, mPaint);
			canvas.drawRect(0, (height - border_h) / 2, BORDERDISTANCE,
					(border_h + height) / 2, mPaint);
			canvas.drawRect(borderlength + BORDERDISTANCE,
					(height - border_h) / 2, width,
					(border_h + height) / 2, mPaint);

			// 指定颜色
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2f);

			// The outline's vertical sides sit at x = BORDERDISTANCE and x = width -
			// BORDERDISTANCE.
			canvas.drawLine(BORDERDISTANCE, (height - border_h) / 2, width
					- BORDERDISTANCE, (height - border_h) / 2, mPaint);
			canvas.drawLine(BORDERDISTANCE, (border_h + height) / 2, width
					- BORDERDISTANCE, (border_h + height) / 2, mPaint);
			canvas.drawLine(BORDERDISTANCE, (height - border_h) / 2,
					BORDERDISTANCE, (border_h + height) / 2, mPaint);
			canvas.drawLine(width - BORDERDISTANCE, (height - border_h) / 2,
					width - BORDERDISTANCE, (border_h + height) / 2, mPaint);
		} else {
			// 画4个框框
			canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
			canvas.drawRect(0, (borderlength + height) / 2, width, height,
					mPaint);
			canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE,
					(borderlength + height) / 2, mPaint);
			canvas.drawRect(borderlength + BORDERDISTANCE,
					(height - borderlength) / 2, width,
					(borderlength + height) / 2, mPaint);

			// 指定颜色
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2f);

			canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, width
					- BORDERDISTANCE, (height - borderlength) / 2, mPaint);
			canvas.drawLine(BORDERDISTANCE, (borderlength + height) / 2, width
					- BORDERDISTANCE, (borderlength + height) / 2, mPaint);
			canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,
					BORDERDISTANCE, (borderlength + height) / 2, mPaint);
			canvas.drawLine(width - BORDERDISTANCE, (height - borderlength) / 2,
					width - BORDERDISTANCE, (borderlength + height) / 2, mPaint);
		}
	}
}
