/*
 * Pages removed by destroyItem go onto a stack that instantiateItem pops, offering the view to
 * getView for reuse. The page object is the view itself, which isViewFromObject checks by
 * identity.
 */
package com.galdarix.oven.widget.viewpaper;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that keeps the page views the pager drops and hands one back to getView as
 * convertView for the next page it builds.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> mRecycledViews = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes the most recently dropped view; with an empty stack getView receives null and must
		// build a new one.
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mRecycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
