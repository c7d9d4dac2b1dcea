/*
 * Counts down seconds on the main looper and draws the current state as a ring. start() stores
 * totalTime and leftTime and schedules mTickRunnable. Each run lowers leftTime by one, redraws,
 * reposts itself while leftTime is above zero, and reports the new value to the listener. onDraw
 * reads the same two fields, so the ring and the centre text always show the latest tick.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.uhome.oven.R;

/**
 * 闹钟倒计时：圆环显示 leftTime / totalTime，中间显示剩余时间。时间单位为秒，每秒减 1，
 * 每秒回调一次 OnTimeleftListener，减到 0 及以下时回调一次后停止。
 */
public class AlarmProgressView extends View {

	private int leftTime = 0;
	private int totalTime = 0;
	private OnTimeleftListener mTimeLeftListener;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRingRect = new RectF();

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Example: start(60, 3) gives listener calls with 2, 1 and 0, one second apart, and then no
	 * repost. Starting with leftTime 0 still runs one tick and reports -1.
	 */
	private Runnable mTickRunnable = new Runnable() {
		@Override
		public void run() {
			leftTime = leftTime - 1;
			invalidate();
			if (leftTime > 0) {
				mHandler.postDelayed(this, 1000);
			}
			if (mTimeLeftListener != null)
				mTimeLeftListener.onTimeLeft(leftTime);
		}
	};

	public AlarmProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始倒计时（秒）
	 */
	public void start(int totalTime, int leftTime) {
		// Removes any pending tick first, so two chains never count down at once; leftTime is then
		// overwritten.
		cancel();
		this.totalTime = totalTime;
		this.leftTime = leftTime;
		invalidate();
		mHandler.postDelayed(mTickRunnable, 1000);
	}

	/**
	 * 停止倒计时，剩余时间保持不变
	 */
	public void cancel() {
		mHandler.removeCallbacks(mTickRunnable);
	}

	public int getLeftTime() {
		return leftTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setOnTimeLeftListener(OnTimeleftListener listener) {
		mTimeLeftListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float diameter = Math.min(getWidth(), getHeight());
		// The ring rect is inset by a full stroke, so the stroke centre sits one stroke in from
		// the edge; for example, a 120 px view gives a 10 px stroke.
		float stroke = diameter / 12;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		// 底盘
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.device_control_grey));
		canvas.drawCircle(cx, cy, diameter / 2, mPaint);

		// 圆环：已过去的部分灰色，剩余部分黄色
		mRingRect.set(cx - diameter / 2 + stroke, cy - diameter / 2 + stroke, cx + diameter / 2 - stroke, cy + diameter / 2 - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(getResources().getColor(R.color.device_control_grey_disable));
		canvas.drawArc(mRingRect, 0, 360, false, mPaint);
		if (totalTime > 0 && leftTime > 0) {
			mPaint.setColor(getResources().getColor(R.color.app_them_yellow));
			// The sweep starts at 12 o'clock (-90°) and runs clockwise in proportion to the time
			// left; for example, 30 of 120 seconds gives 90°.
			canvas.drawArc(mRingRect, -90, 360f * leftTime / totalTime, false, mPaint);
		}

		// 剩余时间
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.white));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(diameter / 6);
		// ascent is negative, so this moves the baseline down by half the text height and centres
		// the digits vertically on cy.
		float baseline = cy - (mPaint.descent() + mPaint.ascent()) / 2;
		// Negative values show as zero, and the seconds are turned into milliseconds for the
		// formatter.
		canvas.drawText(TimeFormatUtil.convertSecondsToHMmSs(Math.max(leftTime, 0) * 1000L), cx, baseline, mPaint);
	}

	public interface OnTimeleftListener {
		void onTimeLeft(int leftTime);
	}
}
