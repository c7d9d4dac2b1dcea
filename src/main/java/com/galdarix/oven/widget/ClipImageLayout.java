/*
 * Hosts a ClipZoomImageView that fills the layout and draws a crop frame over it. Each size or
 * ratio change recomputes the frame and hands it to the image view, which keeps the picture
 * covering it. dispatchDraw then dims everything outside the frame. clip() returns the part of the
 * picture that lies inside the frame.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galdarix.uhome.oven.R;

/**
 * 裁剪图片：可缩放拖动的图片上盖一个按比例的裁剪框，框外变暗
 */
public class ClipImageLayout extends RelativeLayout {

	public ClipZoomImageView mZoomImageView;

	private int mWidthRatio = 1;
	private int mHeightRatio = 1;
	/** 1：在方框内再画一个圆形参考线（用于圆形显示的头像） */
	private int mType = 0;
	private final Rect mFrame = new Rect();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mMargin;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The margin is kept free on each side of the frame.
		mMargin = (int) getResources().getDimension(R.dimen.home_tag_padding) * 2;
		mZoomImageView = new ClipZoomImageView(context);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setRatio(int widthRatio, int heightRatio) {
		mWidthRatio = widthRatio;
		mHeightRatio = heightRatio;
		// Before the first layout the size is 0 and updateFrame returns early; onSizeChanged
		// applies the ratio later.
		updateFrame(getWidth(), getHeight());
	}

	public void setType(int type) {
		mType = type;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateFrame(w, h);
	}

	/**
	 * 裁剪框：左右留边、按比例、居中；太高时按高度缩小
	 */
	private void updateFrame(int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int frameWidth = w - 2 * mMargin;
		// Example with a margin of 40: a 1080x1920 layout with ratio 1:2 first gives a 1000x2000
		// frame. That is taller than 1840, so it becomes 920x1840, placed at left 80 and top 40.
		int frameHeight = frameWidth * mHeightRatio / mWidthRatio;
		if (frameHeight > h - 2 * mMargin) {
			frameHeight = h - 2 * mMargin;
			frameWidth = frameHeight * mWidthRatio / mHeightRatio;
		}
		int left = (w - frameWidth) / 2;
		int top = (h - frameHeight) / 2;
		mFrame.set(left, top, left + frameWidth, top + frameHeight);
		mZoomImageView.setFrame(mFrame);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so the overlay lies on top of the image.
		super.dispatchDraw(canvas);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x99000000);
		// Four bands above, below, left and right of the frame darken everything except the frame
		// itself.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(mFrame, mPaint);
		if (mType == 1) {
			canvas.drawCircle(mFrame.centerX(), mFrame.centerY(), mFrame.width() / 2f, mPaint);
		}
	}

	/**
	 * 取出裁剪框内的图片，可在后台线程调用。type 只影响框的画法，裁剪结果都是框内的矩形
	 */
	public Bitmap clip(int type) {
		return mZoomImageView.clip();
	}
}
