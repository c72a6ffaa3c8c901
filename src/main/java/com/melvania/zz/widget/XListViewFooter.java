/*
 * Footer view for a pull-up list: the constructor inflates the footer layout and starts in the
 * normal state, and the owning list drives it through setState, setBottomMargin and hide/show. The
 * bottom margin of the inner content view serves as the stretch height while the user pulls.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvania.zz.R;

/**
 * 列表底部的"查看更多"视图(布局xlistview_footer)：普通、松开加载、正在加载三种状态
 */
public class XListViewFooter extends LinearLayout {

	/**
	 * State values for setState; any value other than READY or LOADING is treated like
	 * STATE_NORMAL.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private RelativeLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = (RelativeLayout) moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		setState(STATE_NORMAL);
	}

	/** 设置状态：普通显示"查看更多"，松开加载显示提示，加载中显示进度条 */
	public void setState(int state) {
		// Both views are hidden first so each state only has to show its own view.
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** 上拉时用底边距拉高底部视图 */
	public void setBottomMargin(int height) {
		// Negative heights are ignored, leaving the previous margin in place.
		if (height < 0) {
			return;
		}
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** 隐藏(不能加载更多时) */
	public void hide() {
		// Only the inner content view is hidden, not the footer layout itself.
		mContentView.setVisibility(View.GONE);
	}

	/** 显示 */
	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}
}
