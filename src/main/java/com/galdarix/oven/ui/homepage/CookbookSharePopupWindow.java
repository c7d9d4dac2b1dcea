package com.galdarix.oven.ui.homepage;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.oven.domain.http.CookbookData;

/**
 * 分享菜谱：用系统分享（ACTION_SEND 选择器）发送菜谱名称、简介和封面链接
 */
public class CookbookSharePopupWindow {

	private Activity mActivity;
	private CookbookData mCookbookData;

	public CookbookSharePopupWindow(Activity activity, CookbookData data) {
		mActivity = activity;
		mCookbookData = data;
	}

	public void open() {
		if (mCookbookData == null) {
			return;
		}
		String name = mCookbookData.cookbookName == null ? "" : mCookbookData.cookbookName;
		String desc = mCookbookData.cookbookDesc == null ? "" : mCookbookData.cookbookDesc;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + desc + "\nhttp://203.0.113.10/"
				+ mCookbookData.cookbookCoverPhoto);
		mActivity.startActivity(Intent.createChooser(intent, "分享菜谱"));
	}
}
