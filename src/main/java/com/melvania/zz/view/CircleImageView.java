/*
 * Draws the image into an offscreen layer, erases everything outside an inner circle, then strokes
 * an optional ring on top, so the picture shows as a circle with a border_width ring in
 * border_color. The circle is centred in the padded area with a radius of half the shorter side;
 * the ring takes the outer border_width of that radius and the image fills the rest.
 */
package com.melvania.zz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvania.zz.R;

/**
 * 圆形头像，可带边框(属性border_width、border_color)
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth;
	private int mBorderColor;
	// 圆外部分的路径，用来擦掉圆外的图片
	private final Path mMaskPath = new Path();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Read every value before recycle, which hands the array back to the system.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		// 头像铺满圆形
		setScaleType(ScaleType.CENTER_CROP);
		// CLEAR makes whatever the mask path covers fully transparent in the layer.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable nothing is drawn, not even the border.
		if (getDrawable() == null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;

		// 先画图片，再擦掉边框以内圆形之外的部分
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		mMaskPath.reset();
		// E.g. a 100px view with a 4px border and no padding gives radius 50 and an image circle
		// of radius 46.
		mMaskPath.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
		// INVERSE_WINDING fills everything outside the circle, which is the area the CLEAR paint
		// erases.
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mMaskPath, mMaskPaint);
		// Restoring composites the layer back, so the erasing touches only the image and not what
		// lies behind the view.
		canvas.restoreToCount(save);

		// 边框
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so radius minus half the width puts the ring
			// between 46 and 50 in the example above.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
