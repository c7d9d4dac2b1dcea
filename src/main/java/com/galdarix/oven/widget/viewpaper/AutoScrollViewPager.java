/*
 * Advances the pager with one self-reposting Runnable on a Handler bound to the creating thread's
 * looper. Each run moves one page forward and posts itself again after mInterval. startAutoScroll
 * and stopAutoScroll only add or remove that single pending callback. A new interval takes effect
 * from the next posting.
 */
package com.galdarix.oven.widget.viewpaper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once startAutoScroll() is called, moves to the next page every interval
 * (after the last page it goes back to the first) until stopAutoScroll().
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 4000;
	private final Handler mHandler = new Handler();
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				int next = getCurrentItem() + 1;
				// Wraps to page 0 after the last page: with 3 pages, current 2 gives next 3, which
				// is not below 3, so 0.
				setCurrentItem(next < adapter.getCount() ? next : 0, true);
			}
			// Reposts even when there is no adapter or no page, so the loop keeps polling until
			// stopAutoScroll.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from running two chains of scrolls at once.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mHandler.removeCallbacks(mScrollTask);
	}
}
