/*
 * Adds load-more to the pull-to-refresh list by acting as its own scroll listener. onScroll starts
 * a load when a user scroll reaches the last row. It then shows the footer spinner and sets
 * mIsLoadingMore, which blocks further calls until onLoadMoreComplete() or onRefreshComplete()
 * clears it. No load starts while a refresh is running.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PullToRefreshListView with a load-more footer: when the user scrolls the list to its end,
 * the footer shows and OnLoadMoreListener.onLoadMore() is called once, until onLoadMoreComplete()
 * or onRefreshComplete().
 */
public class PullAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private LinearLayout mFooter;
	private LinearLayout mFooterContent;
	private boolean mIsLoadingMore = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullAndLoadListView(Context context) {
		super(context);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The wrapper stays in the list as the footer; only its content is shown or hidden.
		mFooter = new LinearLayout(context);
		mFooterContent = createStatusRow(context);
		((TextView) mFooterContent.getChildAt(1)).setText("正在加载…");
		mFooterContent.setVisibility(View.GONE);
		mFooter.addView(mFooterContent);
		// Added as not selectable, so the footer is never clicked as a row.
		addFooterView(mFooter, null, false);
		// Another call to setOnScrollListener would replace this listener, and with it the
		// load-more check.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		// A finished refresh also ends any load that was pending, so the next scroll to the end
		// can load again.
		onLoadMoreComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only a scroll by the user reaching the last row loads more; layout passes do not
		if (mOnLoadMoreListener == null || mIsLoadingMore || isRefreshing()
				|| mScrollState == SCROLL_STATE_IDLE) {
			return;
		}
		// The counts include the header and the footer, so at least one data row must exist.
		// Example: 1 header, 1 footer and 10 rows give 12; a first visible index of 5 with 7
		// visible reaches 12 and loads.
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mIsLoadingMore = true;
			mFooterContent.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
