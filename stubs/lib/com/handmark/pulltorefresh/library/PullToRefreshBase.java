// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: only the members this app calls, written from its callers.
// A vertical LinearLayout: a header that grows while the user pulls, above the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉松手后的回调 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	// 手指移动距离与头部高度之比
	private static final float FRICTION = 2.0f;
	// 头部拉到这个高度(dp)后松手即刷新
	private static final int REFRESH_HEIGHT_DP = 60;

	/**
	 * These labels are fixed strings here, whereas the library takes its header texts from its own
	 * string resources.
	 */
	private static final String PULL_LABEL = "下拉刷新";
	private static final String RELEASE_LABEL = "松开刷新";
	private static final String REFRESHING_LABEL = "正在刷新…";

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mTouchSlop;
	private final int mRefreshHeight;

	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mBeingDragged = false;
	private boolean mRefreshing = false;
	private float mInitialX;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText(PULL_LABEL);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** 建立被包住的列表等 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 被包住的 View 已滚到顶部，可以开始下拉 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 刷新结束，收起头部 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		mHeader.setText(PULL_LABEL);
		// The header drops to zero height at once here, whereas the library's onRefreshComplete
		// scrolls it back with an animation.
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 里面的 View 没有接这次按下，由这里跟踪手势
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(ev);
			}
			if (mBeingDragged) {
				int height = (int) (Math.max(0, ev.getY() - mInitialY) / FRICTION);
				mHeader.setText(height >= mRefreshHeight ? RELEASE_LABEL : PULL_LABEL);
				setHeaderHeight(height);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeader.getLayoutParams().height >= mRefreshHeight) {
					startRefreshing();
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		}
		return false;
	}

	// 向下的竖直移动超过 touch slop 且里面的 View 在顶部时开始下拉
	private void checkStartDrag(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPull()) {
			mBeingDragged = true;
		}
	}

	private void startRefreshing() {
		mRefreshing = true;
		mHeader.setText(REFRESHING_LABEL);
		setHeaderHeight(mRefreshHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}
}
