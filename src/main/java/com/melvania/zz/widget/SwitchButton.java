/*
 * A CheckBox drawn as an on/off switch: the checked state is kept by CheckBox, and onDraw paints a
 * rounded track and a white knob from it. onMeasure asks for 50x30 dp unless the parent's measure
 * spec says otherwise. setChecked forces a redraw so the knob moves when the state changes.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.melvania.zz.util.DensityUtil;

/**
 * 开关按钮：点击切换选中状态(CheckBox)，画成滑槽加圆形滑块，选中时滑块在右边
 */
public class SwitchButton extends CheckBox {

	// 默认大小(dp)
	private static final int WIDTH_DP = 50;
	private static final int HEIGHT_DP = 30;
	// 滑槽颜色：打开、关闭
	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 不用CheckBox的勾选图标，自己画
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// resolveSize keeps the default when the spec is UNSPECIFIED, caps it at an AT_MOST limit
		// and uses an EXACTLY size as given.
		setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), WIDTH_DP), widthMeasureSpec),
				resolveSize(DensityUtil.dip2px(getContext(), HEIGHT_DP), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float width = right - left;
		// 滑槽高度不超过宽度的3/5，竖直居中
		float height = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), width * 3 / 5);
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
		float radius = height / 2;

		// 滑槽
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, right, top + height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		// 滑块：选中在右，未选中在左
		float border = DensityUtil.dip2px(getContext(), 2);
		// The knob centre sits one radius in from the track end, so the circle fits the rounded
		// cap; the 2 dp border shrinks it so a ring of track colour shows around it.
		float cx = isChecked() ? right - radius : left + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, radius - border, mPaint);
	}
}
