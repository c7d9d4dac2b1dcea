/*
 * Base class for full-screen popups. The first open() inflates the layout, lets the subclass bind
 * it in initViews and creates the PopupWindow. Later opens reuse that window. Every dismissal is
 * reported to the close listener.
 */
package com.galdarix.oven.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单基类：铺满界面，第一次打开时才加载布局并调用 initViews
 */
public abstract class BasePopupWindow {

	protected Activity mActivity;

	private int mLayoutResId;

	private PopupWindow mPopupWindow;

	private OnCloseListener mCloseListener;

	public BasePopupWindow(Activity activity, int layoutResId) {
		mActivity = activity;
		mLayoutResId = layoutResId;
	}

	protected abstract void initViews(View layout);

	public void open() {
		// The window is built once, so view state set in initViews or by later use survives
		// between openings.
		if (mPopupWindow == null) {
			View layout = mActivity.getLayoutInflater().inflate(mLayoutResId, null);
			initViews(layout);
			// Passing true makes the popup focusable, so it receives key and touch input such as
			// Back.
			mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			// The colour is ARGB: alpha 0x66, about 40 percent, over black, which dims the screen
			// behind the popup.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// The listener field is read at dismissal time, so setOnCloseListener can be
					// called after open(). It fires on close() and on any other dismissal.
					if (mCloseListener != null) {
						mCloseListener.onClose();
					}
				}
			});
		}
		// The popup is anchored to the decor view at the top; with full-size dimensions it covers
		// the whole screen.
		mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
	}

	public void close() {
		// Calling close() before the first open() does nothing.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public interface OnCloseListener {
		void onClose();
	}
}
