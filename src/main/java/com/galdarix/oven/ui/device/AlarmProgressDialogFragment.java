/*
 * Shows a titled dialog holding an AlarmProgressView and a text label. The view counts down and
 * reports each remaining time through its listener, which rewrites the label. The stop button
 * hands the view's current remaining time to an OnAlarmStopListener set by the caller, while the
 * cancel button only dismisses. cancelAlarmProgress lets a caller stop the view from outside once
 * the dialog has been built.
 */
package com.galdarix.oven.ui.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.oven.ui.BaseDialogFragment;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.oven.widget.AlarmProgressView;
import com.galdarix.uhome.oven.R;

/**
 * 闹钟进度条对话框
 */
public class AlarmProgressDialogFragment extends BaseDialogFragment
{
	AlarmProgressView mAlarmProgress;
	TextView mTimeLeft;
	
	OnAlarmStopListener mOnStopListener;
	/**
	 * Both are taken by the constructor and only read when onCreateDialog builds the view.
	 */
	int leftTime,totalTime;

	public AlarmProgressDialogFragment(Activity activity,int leftTime, int totalTime)
	{
		super(activity);
		this.leftTime = leftTime;
		this.totalTime = totalTime;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View view = mInflater.inflate(R.layout.device_detail_alarm_progress_dialog, null, false);
		mAlarmProgress = (AlarmProgressView)view.findViewById(R.id.device_detail_alarm_dailog_progress);
		mTimeLeft  = (TextView) view.findViewById(R.id.device_detail_alarm_time);
		// The view's start takes the total first and the remaining time second, the reverse of the
		// constructor's order.
		mAlarmProgress.start(totalTime, leftTime);
		
		mBuilder.setTitle("闹钟");
		mBuilder.setView(view);
		
		mAlarmProgress.setOnTimeLeftListener(new AlarmProgressView.OnTimeleftListener(){

			@Override
			public void onTimeLeft(int leftTime)
			{
				// The remaining value is multiplied by 1000 before formatting, e.g. 90 becomes
				// 90000; zero or below shows the finished text instead.
				if (leftTime > 0)
					mTimeLeft.setText(TimeFormatUtil.convertSecondsToHMmSs(leftTime * 1000));
				else
					mTimeLeft.setText("闹钟时间已到！");
				
			}});
		
		mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dismiss();
			}
		});
		
		mBuilder.setPositiveButton("停止闹钟", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// With no listener set, pressing stop reports nothing.
				if (mOnStopListener != null)
					mOnStopListener.onAlarmStop(mAlarmProgress.getLeftTime());
			}});

		return mBuilder.create();
	}
	
	public void setOnAlarmStopListener(OnAlarmStopListener listener)
	{
		mOnStopListener = listener;
	}
	
	public void cancelAlarmProgress()
	{
		// The view only exists after onCreateDialog has run, so an earlier call does nothing.
		if (mAlarmProgress != null)
			mAlarmProgress.cancel();
	}
	
	public interface OnAlarmStopListener
	{
		public void onAlarmStop(int leftTime);
	}
}
