/*
 * Lets the user pan and pinch an image behind a fixed crop frame, then copies out the framed
 * region as a bitmap. All movement goes through one Matrix: initMatrix scales the image to just
 * cover the frame and centres it, the scale gesture and one- or multi-finger drags post scales and
 * translations to it, and checkBorder shifts it back so the frame never shows empty space.
 * getClipRect recomputes the frame from the view size and must match what ClipView draws, so
 * Setlisthead should get the same value on both views.
 */
package com.melvania.zz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.melvania.zz.util.DensityUtil;

/**
 * 剪切图片用的ImageView：可双指缩放、单指拖动，图片始终铺满ClipView的剪切框，clip()取出框内的图片
 */
public class ClipImageView extends ImageView {

	// 最大放大倍数(相对刚好铺满剪切框时)
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	// 是否是朋友圈封面(剪切框高200dp)，否则为正方形头像框
	private boolean listhead;
	// 图片已设置但还没有布局，布局后再初始化位置
	private boolean needInit;
	// 刚好铺满剪切框时的缩放比例
	private float mMinScale;
	// 上次触摸点(多点时为中心)
	private float mLastX, mLastY;
	private int mLastPointerCount;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// MATRIX makes the view draw through setImageMatrix, which the rest of this class relies
		// on.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is the change since the detector's last event, so it is applied
				// relative to the current scale around the pinch focus.
				scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * 设置是否是朋友圈封面(与ClipView.Setlisthead一致)
	 */
	public void Setlisthead(boolean listhead) {
		this.listhead = listhead;
		// The frame height depends on this flag, so the minimum scale and position are recomputed.
		initMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image resets zoom and pan.
		initMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Finishes an initialisation that was deferred because the view had no size yet.
		if (needInit) {
			initMatrix();
		}
	}

	/** 剪切框的位置，与ClipView画的框相同 */
	private Rect getClipRect() {
		int width = getWidth();
		int height = getHeight();
		// The frame is the view width less BORDERDISTANCE on each side; its height equals that
		// width for the square avatar frame or is 200dp for the cover.
		int borderWidth = width - ClipView.BORDERDISTANCE * 2;
		int borderHeight = listhead ? DensityUtil.dip2px(getContext(), 200) : borderWidth;
		// Centred vertically: e.g. view height 800 and frame height 600 give top 100.
		int top = (height - borderHeight) / 2;
		return new Rect(ClipView.BORDERDISTANCE, top, ClipView.BORDERDISTANCE + borderWidth, top + borderHeight);
	}

	/** 图片缩放到刚好铺满剪切框并居中 */
	private void initMatrix() {
		Drawable d = getDrawable();
		// Without a drawable, or before layout when the width is 0, the frame can't be computed,
		// so onLayout retries.
		if (d == null || getWidth() == 0) {
			needInit = true;
			return;
		}
		needInit = false;
		Rect frame = getClipRect();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger ratio makes the image cover the frame on both axes, e.g. a 600x300 frame and
		// a 1200x400 image give max(0.5, 0.75) = 0.75, so the image shows at 900x300.
		mMinScale = Math.max((float) frame.width() / dw, (float) frame.height() / dh);
		mMatrix.reset();
		mMatrix.postScale(mMinScale, mMinScale);
		// Centres on the view, which is also the frame's centre horizontally and, up to integer
		// rounding of the frame's top, vertically.
		mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2, (getHeight() - dh * mMinScale) / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The scale detector sees every event first, so onScale may already have changed the
		// matrix before the pan below.
		mScaleDetector.onTouchEvent(event);

		// 取仍按着的各点的中心
		int action = event.getActionMasked();
		// On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out to get
		// the centre of the fingers that remain.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		x /= count;
		y /= count;
		// 手指数变了，重新记起点，避免跳动
		if (count != mLastPointerCount) {
			mLastPointerCount = count;
			mLastX = x;
			mLastY = y;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Moves by how far the finger centre moved since the last event, so a two-finger pinch
			// also pans.
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			checkBorder();
			setImageMatrix(mMatrix);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next touch starts from a fresh reference point.
			mLastPointerCount = 0;
			break;
		}
		// Always consumes the event so the rest of the gesture keeps coming to this view.
		return true;
	}

	/** 以(px,py)为中心缩放，限制在铺满剪切框到MAX_SCALE倍之间 */
	private void scale(float factor, float px, float py) {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Only MSCALE_X is read because every scale applied here is uniform.
		float scale = values[Matrix.MSCALE_X];
		// Clamps the factor so the result stays within mMinScale and MAX_SCALE times it, e.g.
		// scale 0.75, minimum 0.75 and factor 0.8 becomes factor 1.
		if (scale * factor < mMinScale) {
			factor = mMinScale / scale;
		} else if (scale * factor > mMinScale * MAX_SCALE) {
			factor = mMinScale * MAX_SCALE / scale;
		}
		mMatrix.postScale(factor, factor, px, py);
		checkBorder();
		setImageMatrix(mMatrix);
	}

	/** 移动图片，使剪切框内不留空白 */
	private void checkBorder() {
		Drawable d = getDrawable();
		// Maps the image bounds through the matrix to get its on-screen rectangle.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		Rect frame = getClipRect();
		float dx = 0, dy = 0;
		// An edge inside the frame is pulled out to the frame edge, e.g. image left at 120 and
		// frame left at 100 give dx = -20; when both sides of an axis are inside, the left or top
		// check wins.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		// Only the matrix changes here; the callers apply it with setImageMatrix.
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * 取出剪切框内的图片
	 */
	public Bitmap clip() {
		Rect frame = getClipRect();
		// The output has the frame's size in view pixels, not the source image's resolution, so
		// zooming in adds no detail.
		Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the frame's corner and then applying the view matrix draws the image exactly
		// as on screen, with the frame's top-left at the bitmap's origin.
		canvas.translate(-frame.left, -frame.top);
		canvas.concat(mMatrix);
		// Draws with the drawable's current bounds, which ImageView sets to the intrinsic size
		// under the MATRIX scale type.
		getDrawable().draw(canvas);
		return bitmap;
	}
}
