/*
 * Base class for dialog fragments. It prepares an inflater and an AlertDialog.Builder for the
 * given activity and forwards dismissal to an optional listener.
 */
package com.galdarix.oven.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

/**
 * 对话框基类：子类在 onCreateDialog 中用 mBuilder 构建对话框
 */
@SuppressLint("ValidFragment")
public class BaseDialogFragment extends DialogFragment {

	protected Activity mActivity;

	protected LayoutInflater mInflater;

	protected AlertDialog.Builder mBuilder;

	private OnDismissListener mDismissListener;

	public BaseDialogFragment(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		// Subclasses configure this builder and create their dialog from it.
		mBuilder = new AlertDialog.Builder(activity);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener is notified only after DialogFragment has done its own dismissal work.
		super.onDismiss(dialog);
		if (mDismissListener != null) {
			mDismissListener.onDismiss(dialog);
		}
	}

	public interface OnDismissListener {
		void onDismiss(DialogInterface dialog);
	}
}
