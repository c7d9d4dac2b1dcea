package com.galdarix.oven.widget;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so the indicator can receive ViewPager page changes itself. Call
 * notifyDataSetChanged when the pages change.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page.
     * 
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener.
     * 
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the data set has changed.
     */
    void notifyDataSetChanged();


}
