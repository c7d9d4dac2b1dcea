/*
 * Builds a fixed sign-in success alert and, whenever the dialog goes away, calls the listener so
 * the caller can refresh its screen.
 */
package com.galdarix.oven.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galdarix.uhome.oven.R;

/**
 * Notice shown after a successful daily sign-in; the listener, if any, is told when it closes.
 */
@SuppressLint("ValidFragment")
public class AttendDialog extends DialogFragment {

	private Context mContext;

	private MyListener myListener;

	@SuppressLint("ValidFragment")
	public AttendDialog(Context mContext, MyListener myListener) {
		this.mContext = mContext;
		this.myListener = myListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.attendance_checked)
				.setTitle("签到成功")
				.setMessage("今日签到成功，获得10个积分！")
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// onDismiss runs for every way of closing, including back and a tap outside, so the
		// refresh callback follows all of them; a null listener is allowed.
		super.onDismiss(dialog);
		if (myListener != null) {
			myListener.refreshActivity();
		}
	}

	public interface MyListener {
		void refreshActivity();
	}
}
