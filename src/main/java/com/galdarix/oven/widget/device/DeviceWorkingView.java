/*
 * A circular countdown view. onLayout fits a square ring inside the view and sizes the label and
 * its background bitmap. onDraw draws a thin outer arc, a segmented thick arc whose lit part
 * follows leftTime/totalTime, the remaining time in the centre, and a label over the bitmap at the
 * bottom. start runs a single-thread scheduler that sends an empty Message every second to a
 * Handler. Each message subtracts 1000 from leftTime and redraws, and once leftTime is 0 or less
 * the Handler notifies the listener and calls cancel.
 */
package com.galdarix.oven.widget.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.oven.utils.ImageUtils;
import com.galdarix.oven.utils.TimeFormatUtil;
import com.galdarix.uhome.oven.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DeviceWorkingView extends View {

	private int enableColor;
	private int disableColor;
	private int textColor;
	private long leftTime = 0;
	private long totalTime = 0;
	private OnTimeoutListener mTimeOutListener;

	/**
	 * Handler() binds to the Looper of the thread that builds the view, so the decrement and
	 * invalidate run there rather than on the scheduler thread. For example, start(3000) gives
	 * ticks at about 0 s, 1 s, 2 s and 3 s that leave 2000, 1000 and 0, and the listener fires on
	 * the fourth tick.
	 */
	private Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (leftTime <= 0) {
				if (mTimeOutListener != null)
					mTimeOutListener.OnTimeout();

				cancel();
			} else {
				leftTime = leftTime - 1000;
				invalidate();
			}
		}
	};

	public DeviceWorkingView(Context context) {
		super(context);
		init();
	}

	public DeviceWorkingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeviceWorkingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The bitmap is decoded once here at its resource size; onLayout replaces it with a scaled
	 * copy.
	 */
	private void init() {
		textPaint = new Paint();
		progressPaint = new Paint();

		enableColor = getResources().getColor(R.color.app_them_yellow);
		disableColor = getResources().getColor(R.color.device_control_grey);
		textColor = getResources().getColor(R.color.white);

		textPaint.setColor(textColor);

		progressPaint.setStyle(Paint.Style.STROKE);

		mCountdownImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.device_detail_countdown_bg);
	}

	RectF innerRectF;
	RectF outerRectF;

	int diameter;
	int outCircleThickness = 1;
	int progressThinckness = 15;
	/**
	 * The measured size of this label sets the size of the bitmap drawn behind it.
	 */
	String label = "倒计时";
	float labelWidth;
	float labelHeight;
	float imgWidth;
	float imgHeight;

	Paint textPaint = null;// 画笔，用于绘制精度数字
	Paint progressPaint = null;// 画笔，用于绘制进度条

	long startTime = 0;
	private Bitmap mCountdownImg = null;
	private ScheduledExecutorService mPlayScheduler;
	private ScheduledFuture mScheduledFuture;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = getWidth();// 获取控件宽度
		int h = getHeight();// 获取控件高度
		// With the integer values this is 15/2+5 = 12, which keeps the 15-pixel progress stroke
		// inside the view. For a 300x200 view, differ=100, outer=(51,1,249,199),
		// inner=(62,12,238,188) and diameter=200.
		int borderWidth = progressThinckness / 2 + 5;
		if (w >= h) {
			int differ = w - h;
			outerRectF = new RectF(differ / 2 + 1, 1, w - differ / 2 - 1, h - 1);
			innerRectF = new RectF(differ / 2 + borderWidth, borderWidth, w - differ / 2 - borderWidth, h - borderWidth);
			diameter = h;// 直径
		} else {
			int differ = h - w;
			outerRectF = new RectF(1, differ / 2 + 1, w - 1, h - differ / 2 - 1);
			innerRectF = new RectF(borderWidth, differ / 2 + borderWidth, w - borderWidth, h - differ / 2 - borderWidth);
			diameter = w;// 直径
		}

		// At diameter 200 the label text size is 25. The bitmap is made 15 pixels wider and taller
		// than the measured label.
		textPaint.setTextSize(diameter / 8); // 设置字体大小
		labelWidth = textPaint.measureText(label);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		labelHeight = fm.bottom - fm.top;

		imgWidth = labelWidth + 15;
		imgHeight = labelHeight + 15;

		// Each layout pass scales whatever bitmap the previous pass left, not the originally
		// decoded one.
		mCountdownImg = ImageUtils.scaleBitmap(mCountdownImg, imgWidth, imgHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		progressPaint.setColor(enableColor);
		progressPaint.setStrokeWidth(outCircleThickness);
		// Angles run clockwise from three o'clock. The arc spans 130° to 410° (that is, 50°),
		// which leaves an 80° gap centred on the bottom, where the label is drawn.
		canvas.drawArc(outerRectF, 130, 280, false, progressPaint);

		if (leftTime <= 0) {
			progressPaint.setColor(disableColor);
		} else {
			progressPaint.setColor(enableColor);
		}

		progressPaint.setStrokeWidth(progressThinckness);

		// Steps of 3° over 130..409 give 94 segments, each 2° with a 1° gap. The threshold uses
		// long integer maths: total 60000 with left 30000 gives 130+140=270, so segments 130..268
		// are lit. After the first unlit segment the paint stays disableColor for the rest. With
		// totalTime 0 only the 130° segment passes the test.
		for (int angle = 130; angle <= 410; angle = angle + 3) {
			if (angle <= 130 + (totalTime <= 0 ? 0 : 280 * leftTime / totalTime)) {
				// 只画已转动的角度
				canvas.drawArc(innerRectF, angle, 2, false, progressPaint);
			} else {
				// 画未转动的扇形，颜色disablecolor
				progressPaint.setColor(disableColor);
				canvas.drawArc(innerRectF, angle, 2, false, progressPaint);
			}
		}

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(diameter / 5); // 设置字体大小
		// Centre of the canvas. leftTime is passed as-is, and the helper's name alone sets the
		// displayed units.
		drawText(canvas, TimeFormatUtil.convertSecondsToHMmSs(leftTime), canvas.getWidth() / 2, canvas.getHeight() / 2, textPaint);

		textPaint.setTextSize(diameter / 8); // 设置字体大小
		// The bitmap and the label share a centre point imgHeight/2 above the bottom edge, so the
		// label sits on the image.
		drawBitmap(canvas, mCountdownImg, canvas.getWidth() / 2, canvas.getHeight() - imgHeight / 2);
		drawText(canvas, label, canvas.getWidth() / 2, canvas.getHeight() - imgHeight / 2, textPaint);
	}

	/** 快捷方式，开始计时 */
	public void start(long lefttime) {
		// A countdown still running is stopped first, so only one ticker runs.
		cancel();
		// Setting totalTime and leftTime to the same value starts the ring fully lit.
		totalTime = lefttime;
		leftTime = lefttime;

		showWorkProgress();
	}

	/**
	 * Only resets the values and redraws; ticking starts only with start.
	 */
	public void setTotalTime(long total) {
		this.totalTime = total;
		this.leftTime = total;
		invalidate();
	}

	/**
	 * Restores a countdown already in progress without ticking; for example, (60000, 15000) lights
	 * about a quarter of the ring.
	 */
	public void setLeftTime(long total, long left) {
		this.totalTime = total;
		this.leftTime = left;

		invalidate();
	}

	public long getLeftTime() {
		return leftTime;
	}

	/**
	 * Stops further ticks and leaves leftTime as it is, so the ring stays frozen. The scheduler is
	 * shut down, so its thread ends.
	 */
	public void cancel() {
		// cancel(true) also interrupts a tick in progress. A shut-down executor accepts no new
		// tasks, which is why showWorkProgress builds a new one.
		if (mScheduledFuture != null && !mScheduledFuture.isCancelled()) {
			mScheduledFuture.cancel(true);
		}
		if (mPlayScheduler != null) {
			mPlayScheduler.shutdown();
		}
	}

	public void setOnTimeOutListener(OnTimeoutListener listener) {
		mTimeOutListener = listener;
	}

	private void showWorkProgress() {
		// A fresh executor on each start. start calls cancel first, so the previous executor is
		// shut down before this one replaces it.
		mPlayScheduler = Executors.newSingleThreadScheduledExecutor();
		startTime = System.currentTimeMillis();

		// The initial delay is 0, so the first decrement happens right after start, not one second
		// later.
		mScheduledFuture = mPlayScheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				// The message carries no data; its arrival alone drives one tick.
				Message message = new Message();
				mProgressHandler.sendMessage(message);
			}
		}, 0, 1, TimeUnit.SECONDS);

	}

	/**
	 * Called on the Handler's thread from a tick that finds leftTime at 0 or less, just before
	 * cancel.
	 */
	public interface OnTimeoutListener {
		void OnTimeout();
	}

	/**
	 * 绘制文字
	 * 
	 * @param canvas
	 * @param text
	 * @param x
	 *            文字的中心坐标
	 * @param y
	 *            文字的中心坐标
	 * @param paint
	 */
	private void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
		// ascent is negative, so (descent+ascent)/2 is the offset of the glyph middle from the
		// baseline. Subtracting it moves the baseline down so the text is centred on y.
		int baseline = (int) ((textPaint.descent() + textPaint.ascent()) / 2);
		canvas.drawText(text, x, y - baseline, textPaint);
	}

	/**
	 * 绘制图片
	 * 
	 * @param canvas
	 * @param x
	 *            图片的中心点坐标
	 * @param y
	 *            图片的中心点坐标
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
		// 获取图片的宽高
		int ww = bitmap.getWidth();
		// ww/2 and wh/2 use integer division, so odd sizes shift the image by half a pixel toward
		// the top left.
		int wh = bitmap.getHeight();
		// 计算图片左上角坐标，也是图片中点坐标放上指定点之后再的移动数值(窗口坐标)
		float nx = x - ww / 2;
		float ny = y - wh / 2;
		// 直接绘制图片，位置为窗口上点
		canvas.drawBitmap(bitmap, nx, ny, null);
	}

}
