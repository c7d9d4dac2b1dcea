/*
 * Shows a progress bar that can't be closed by an outside touch, plus a 60-second countdown label.
 * startCountDown ticks once a second on a scheduler thread and posts each tick to
 * countDownHandler. That handler updates the label on the main thread or, at zero, stops the
 * countdown and calls the OnTimeOutListener. Dismissing the dialog also stops the countdown.
 * setProgress needs onCreateDialog to have run, since the bar is found there.
 */
package com.galdarix.oven.ui.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.oven.ui.BaseDialogFragment;
import com.galdarix.uhome.oven.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 添加设备进度条对话框
 */
public class DeviceAddProgressDialog extends BaseDialogFragment
{
	private ProgressBar progressBar;
	private TextView mCountDownText;
	
	private int mCountDown = 60;
	private ScheduledExecutorService mPlayScheduler;
	private ScheduledFuture mScheduledFuture;
	
	private OnTimeOutListener mTimeoutListener;

	public DeviceAddProgressDialog(Activity activity)
	{
		super(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View layout  = mInflater.inflate(R.layout.device_add_progress_dialog, null, false);
		progressBar = (ProgressBar) layout.findViewById(R.id.device_add_progress_bar);
		mCountDownText = (TextView) layout.findViewById(R.id.device_add_progress_countdown);

		progressBar.setProgress(0);
		mBuilder.setView(layout);
		AlertDialog dialog = mBuilder.create();
		dialog.setCanceledOnTouchOutside(false);

		setOnDismissListener(new BaseDialogFragment.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				cancelCountDown();
			}
		});
		return dialog;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress)
	{
		progressBar.setProgress(progress);
	}

	/**
	 * 开始倒计时
	 */
	public void startCountDown()
	{
		mPlayScheduler = Executors.newSingleThreadScheduledExecutor();
		mCountDown = 60; //60秒查找
		// The first tick comes after one second, then one per second; e.g. after 59 ticks the
		// label shows 1秒, and the 60th tick reaches 0 and times out.
		mScheduledFuture = mPlayScheduler.scheduleAtFixedRate(new Runnable(){
			@Override
			public void run()
			{
				mCountDown --;
				countDownHandler.sendEmptyMessage(0);
			}}, 1, 1, TimeUnit.SECONDS); 
	}
	
	/**
	 * The handler is built on the main thread, so label updates and the timeout callback run there
	 * rather than on the scheduler thread.
	 */
	Handler countDownHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mCountDown <= 0)
			{
				cancelCountDown();
				if (mTimeoutListener != null)
					mTimeoutListener.onTimeOut();
			}
			else
				mCountDownText.setText(String.valueOf(mCountDown) + "秒");
		}
	};
	
	/**
	 * 取消倒计时
	 */
	public void cancelCountDown()
	{
		// cancel(true) also interrupts a tick in progress; the null checks cover a countdown that
		// never started.
		if (mScheduledFuture != null && !mScheduledFuture.isCancelled())
			mScheduledFuture.cancel(true);
		// Its thread ends with the executor.
		if (mPlayScheduler != null)
			mPlayScheduler.shutdown();
	}

	/**
	 * 设置超时监听
	 * 
	 * @param listener
	 */
	public void setOnTimeOutListener(OnTimeOutListener listener)
	{
		mTimeoutListener = listener;
	}

	/**
	 * 超时回调接口
	 */
	public interface OnTimeOutListener
	{
		public void onTimeOut();
	}
}
