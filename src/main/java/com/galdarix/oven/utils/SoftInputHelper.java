package com.galdarix.oven.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftInputHelper {

	/**
	 * 隐藏当前焦点的软键盘
	 */
	public static void hideTemporarily(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideTemporarily(activity, view);
		}
	}

	public static void hideTemporarily(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
