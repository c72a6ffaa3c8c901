/*
 * Draws its image, then clears everything outside a rounded rectangle inside the padding, so the
 * picture shows with 8 dp corners. The drawing is done in an offscreen layer so the clearing mask
 * erases only the image's own pixels, not what the parent drew underneath.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvania.zz.util.DensityUtil;

/**
 * 圆角图片(聊天气泡里的图片、位置图)
 */
public class RoundRectImageView extends ImageView {

	// 圆角半径(dp)
	private static final int RADIUS_DP = 8;

	private final Path mMaskPath = new Path();
	private final RectF mRect = new RectF();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundRectImageView(Context context) {
		this(context, null);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With CLEAR, every pixel the mask path covers becomes transparent.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable there is nothing to clip, so nothing is drawn at all.
		if (getDrawable() == null) {
			return;
		}
		float radius = DensityUtil.dip2px(getContext(), RADIUS_DP);
		// 先画图片，再擦掉圆角之外的部分
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		mMaskPath.reset();
		mMaskPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// Inverse winding fills the area outside the rounded rectangle, which is exactly the part
		// to erase.
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mMaskPath, mMaskPaint);
		canvas.restoreToCount(save);
	}
}
