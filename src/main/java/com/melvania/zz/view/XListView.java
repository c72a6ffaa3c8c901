/*
 * Adds a pull-down header and a pull-up footer to a list by resizing them as the finger moves,
 * then animates them back with a Scroller that computeScroll steps. The header is a container
 * whose height starts at 0; pulling it past the content height measured after the first layout and
 * releasing sets mPullRefreshing and calls onRefresh, and it stays open at that height until
 * stopRefresh. The footer grows through its bottom margin; pulling it past 50px or tapping it
 * calls onLoadMore once until stopLoadMore. Pull-up loading stays off until
 * setPullLoadEnable(true).
 */
package com.melvania.zz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.widget.XListViewFooter;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部用布局xlistview_header，底部用XListViewFooter，刷新/加载通过IXListViewListener回调
 */
public class XListView extends ListView {

	/** 下拉刷新、上拉加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	// 回弹时间(毫秒)
	private static final int SCROLL_DURATION = 400;
	// 上拉超过50px松开即加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// 拉动阻尼
	private static final float OFFSET_RADIO = 1.8f;

	// 头部状态：下拉、松开刷新、正在刷新
	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	/**
	 * -1 means no touch in progress; any other value is the last raw Y seen.
	 */
	private float mLastY = -1;
	// 松手后头部/底部的回弹
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running animation sets the header height or the footer
	 * margin.
	 */
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	// 头部：外层高度随下拉变化，内容靠底显示
	private LinearLayout mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	// 头部内容高度，拉过它松手即刷新
	private int mHeaderViewHeight;
	private int mHeaderState = HEADER_NORMAL;
	/**
	 * True from a release past the threshold until stopRefresh; keeps the header open and blocks
	 * another refresh.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	/**
	 * True while a load is running; blocks repeat loads until stopLoadMore or
	 * setPullLoadEnable(true).
	 */
	private boolean mPullLoading;
	/**
	 * Guards the one-time footer add in setAdapter.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		// 头部
		mHeaderView = new LinearLayout(context);
		// BOTTOM keeps the header content at the bottom of the growing container, so it slides in
		// from above as the user pulls.
		mHeaderView.setGravity(Gravity.BOTTOM);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Height 0 keeps the header hidden until pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow.setImageResource(R.drawable.arrow);
		mHeaderProgressBar.setVisibility(View.INVISIBLE);
		mHeaderHintView.setText("下拉刷新");
		addHeaderView(mHeaderView);

		// 底部
		mFooterView = new XListViewFooter(context);

		// 布局后取得头部内容高度
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Until this runs the value is 0, so any pull past 0 counts as ready.
				mHeaderViewHeight = mHeaderViewContent.getHeight();
				// Removed after the first call so the height is read only once.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且保证在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			// Clearing the listener stops taps from loading while disabled.
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling also clears any loading flag still set.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// 点击底部也加载更多
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// resetHeaderHeight now sees mPullRefreshing false and animates the header fully
			// closed.
			resetHeaderHeight();
		}
	}

	/** 加载完成，底部回到普通状态 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** 设置头部显示的最后刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped at 0 so pushing up past closed never gives a negative height.
		if (height < 0) {
			height = 0;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Skips repeat states so the arrow and text aren't reset on every move.
		if (state == mHeaderState) {
			return;
		}
		if (state == HEADER_REFRESHING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText("正在加载...");
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// 箭头向下为下拉刷新，向上为松开刷新
			mHeaderArrow.setRotation(state == HEADER_READY ? 180 : 0);
			mHeaderHintView.setText(state == HEADER_READY ? "松开刷新数据" : "下拉刷新");
		}
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		// Grows by the damped drag, e.g. a 90px finger move adds 50px with OFFSET_RADIO 1.8.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// While refreshing, the header keeps its refreshing look however far it is dragged.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? HEADER_READY : HEADER_NORMAL);
		}
		// 始终停在顶部
		setSelection(0);
	}

	/** 松手后头部回弹：正在刷新时停在头部内容高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Already closed, nothing to animate.
		if (height == 0) {
			return;
		}
		// While refreshing and not pulled past the content height, the header stays where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height to the target, e.g. refreshing with height 180 and
		// content 120 moves by -60 over 400ms; computeScroll applies each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// New height is the footer's bottom margin plus the damped upward drag.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The hint switches only when loading is enabled and not running; the margin follows
			// the finger either way.
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
					: XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Only a positive margin is animated back to 0.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// 正在加载时不重复加载
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			// mPullLoading stays true until stopLoadMore or setPullLoadEnable(true), so pulls and
			// taps meanwhile are ignored.
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After a release mLastY is -1, so the first event seen seeds it and its delta starts at
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the drag when the first row is visible and the header is open or
			// the finger moves down, so pushing up shrinks an open header before the list scrolls;
			// otherwise at the last row the footer takes it when raised or when the finger moves
			// up.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉，拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 松手
			mLastY = -1;
			// On release at the top, a header pulled past its content height starts one refresh;
			// at the bottom, a footer raised past 50px starts loading if enabled; either way the
			// pulled part then animates back.
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(HEADER_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The base class still gets every event, so normal scrolling and clicks go on alongside
		// the pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset advances the animation, and postInvalidate asks for another draw,
		// which calls computeScroll again until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
