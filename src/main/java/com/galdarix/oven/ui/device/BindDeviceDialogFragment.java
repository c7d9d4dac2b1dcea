/*
 * Builds a dialog from a custom layout with two tappable texts instead of builder buttons. The
 * "next" text notifies an optional OnIgnoreListener and closes the dialog. The login text opens
 * LoginActivity and closes it. Touching outside also closes the dialog, but without calling the
 * listener.
 */
package com.galdarix.oven.ui.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.oven.ui.BaseDialogFragment;
import com.galdarix.oven.ui.account.LoginActivity;
import com.galdarix.uhome.oven.R;

/**
 * 绑定设备弹出对话框
 */
public class BindDeviceDialogFragment extends BaseDialogFragment
{
	private OnIgnoreListener mOnIgnoreListener;
	
	public BindDeviceDialogFragment(Activity activity)
	{
		super(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View layout = mInflater.inflate(R.layout.dialog_bind_device, null, false);
		TextView nextText = (TextView)layout.findViewById(R.id.dialog_bind_device_next);
		TextView loginText = (TextView)layout.findViewById(R.id.dialog_bind_device_login);
		
		nextText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// The listener is called before dismiss; with a null listener the tap just closes
				// the dialog.
				if (mOnIgnoreListener != null)
					mOnIgnoreListener.onIgnore();
				dismiss();
			}});
		
		loginText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity,LoginActivity.class);
				// The login screen is started in a new task and the dialog is closed right after.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
				dismiss();
			}});
		
		mBuilder.setView(layout);
		AlertDialog dialog = mBuilder.create();
		// An outside tap closes the dialog as a cancel, which skips onIgnore.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	public void setOnIgnoreListener(OnIgnoreListener listener)
	{
		mOnIgnoreListener = listener;
	}
	
	public interface OnIgnoreListener
	{
		public void onIgnore();
	}
}
