/*
 * Wraps a DatePicker in an alert. Only the confirm button reports a date, formatted as
 * year-month-day; cancel just closes without calling the listener.
 */
package com.galdarix.oven.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.galdarix.uhome.oven.R;

import java.util.Locale;

/**
 * Date picker dialog: confirming passes the chosen date as yyyy-MM-dd to the listener.
 */
@SuppressLint("ValidFragment")
public class BrithdayDialog extends DialogFragment {

	private Context mContext;

	private MyListener myListener;

	@SuppressLint("ValidFragment")
	public BrithdayDialog(Context mContext, MyListener myListener) {
		this.mContext = mContext;
		this.myListener = myListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The picker is created here and captured by the confirm handler, which reads its values
		// only when the button is pressed.
		final DatePicker datePicker = new DatePicker(getActivity());
		return new AlertDialog.Builder(getActivity())
				.setTitle("选择生日")
				.setView(datePicker)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (myListener != null) {
							// DatePicker months are 0-based, hence the +1: year 1990, month 4, day
							// 7 becomes "1990-05-07". Locale.US keeps the digits ASCII whatever
							// the device locale is.
							myListener.refreshActivity(String.format(Locale.US, "%04d-%02d-%02d",
									datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	public interface MyListener {
		void refreshActivity(String birthday);
	}
}
