/*
 * Small replacement for the SlidingMenu library (not served by any registry), with only the members
 * the app calls: a left menu behind the activity's content. toggle() and showContent() open and
 * close it; in margin touch mode a swipe to the right from the screen's left edge opens it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;

	private FrameLayout mContent;
	private View mMenu;
	private int mBehindOffset;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private float mDownX = -1;

	public SlidingMenu(Activity activity) {
		super(activity);
		mContent = new FrameLayout(activity);
		addView(mContent);
	}

	/** Only the left menu is supported. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setMenu(int layoutResId) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(View.GONE);
		addView(mMenu, 0);
	}

	public void setBehindOffsetRes(int dimenResId) {
		mBehindOffset = getResources().getDimensionPixelSize(dimenResId);
	}

	/** Moves the activity's content view into the sliding layer. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeView(child);
			mContent.addView(child);
		}
		root.addView(this);
	}

	private boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	/**
	 * Opens or closes the menu at once; the SlidingMenu library's toggle() slides it with an
	 * animation instead.
	 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		int width = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
		mMenu.getLayoutParams().width = width;
		mMenu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(width);
	}

	/**
	 * Hides the menu and resets the content's offset immediately, whereas the library's
	 * showContent() scrolls the content back with an animation.
	 */
	public void showContent() {
		mMenu.setVisibility(View.GONE);
		mContent.setTranslationX(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing()) {
			// A touch on the visible part of the content closes the menu.
			if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > mContent.getTranslationX()) {
				showContent();
				return true;
			}
			return false;
		}
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mTouchMode == TOUCHMODE_MARGIN && ev.getX() > slop * 3 ? -1 : ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownX >= 0 && ev.getX() - mDownX > slop) {
					mDownX = -1;
					showMenu();
					return true;
				}
				break;
		}
		return false;
	}
}
