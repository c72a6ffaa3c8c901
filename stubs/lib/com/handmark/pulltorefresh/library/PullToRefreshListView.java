// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves: only the members this app calls, written from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。XML 里写在本 View 上的 ListView 属性(divider 等)也用于里面的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// 不与外层共用 XML 里的 id
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		if (lv.getChildCount() == 0) {
			return true;
		}
		View first = lv.getChildAt(0);
		return lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getPaddingTop();
	}
}
