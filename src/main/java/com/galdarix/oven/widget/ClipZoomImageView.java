/*
 * Shows one picture through mMatrix and keeps it covering the frame set by ClipImageLayout.
 * setFrame and setImageBitmap both call fitToFrame, so whichever arrives last fits the picture.
 * Pinch and drag then change the matrix, and keepFrameCovered pulls it back to cover the frame.
 * clip() undoes the matrix's scale and offset to cut the same area from the source bitmap.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ClipImageLayout 中可缩放、拖动的图片：图片始终铺满裁剪框，clip() 取出框内的原图部分
 */
public class ClipZoomImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw through setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Scales around the pinch centre, then corrects the matrix so the frame
						// stays covered.
						mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						keepFrameCovered();
						return true;
					}
				});
	}

	void setFrame(Rect frame) {
		mFrame.set(frame);
		fitToFrame();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitToFrame();
	}

	/**
	 * 缩放到刚好盖住裁剪框，并居中
	 */
	private void fitToFrame() {
		Drawable d = getDrawable();
		if (d == null || mFrame.isEmpty()) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger ratio makes both sides cover the frame. Example: a 1000x1000 frame and a
		// 2000x1000 image give scale 1, and centring leaves 500 px hanging out on each side.
		float scale = Math.max(mFrame.width() / dw, mFrame.height() / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - dw * scale / 2, mFrame.centerY() - dh * scale / 2);
		setImageMatrix(mMatrix);
	}

	/**
	 * 图片不能小于裁剪框，也不能移出裁剪框
	 */
	private void keepFrameCovered() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		// If the image is zoomed out too far, scale it back up around its centre and map again, so
		// the shift below sees the new bounds.
		if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
			float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
			mMatrix.postScale(scale, scale, rect.centerX(), rect.centerY());
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
		}
		// Shifts only an edge that has moved inside the frame; for example, an image left at 10
		// with the frame left at 0 gives dx -10.
		float dx = rect.left > mFrame.left ? mFrame.left - rect.left
				: rect.right < mFrame.right ? mFrame.right - rect.right : 0;
		float dy = rect.top > mFrame.top ? mFrame.top - rect.top
				: rect.bottom < mFrame.bottom ? mFrame.bottom - rect.bottom : 0;
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, and the same event also drives the drag below.
		mScaleDetector.onTouchEvent(event);
		int count = event.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// The average of all pointers is used, so a two-finger pinch also pans by the motion of
		// its centre.
		x /= count;
		y /= count;
		// 手指数变化时重新记下起点，避免图片跳动
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			keepFrameCovered();
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 裁剪框内的原图部分（按原图像素），没有图片时为 null
	 */
	Bitmap clip() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable) || mFrame.isEmpty()) {
			return null;
		}
		Bitmap src = ((BitmapDrawable) d).getBitmap();
		float[] values = new float[9];
		mMatrix.getValues(values);
		// 屏幕像素到原图像素的比例
		float scale = values[Matrix.MSCALE_X] * d.getIntrinsicWidth() / src.getWidth();
		// Example: scale 0.5, frame left 100 and translate -50 give x = 150 / 0.5 = 300 source
		// pixels. A 400-wide frame then asks for 800 pixels, clamped to the bitmap's width
		// remaining after x.
		int x = Math.max(0, Math.round((mFrame.left - values[Matrix.MTRANS_X]) / scale));
		int y = Math.max(0, Math.round((mFrame.top - values[Matrix.MTRANS_Y]) / scale));
		int width = Math.min(Math.round(mFrame.width() / scale), src.getWidth() - x);
		int height = Math.min(Math.round(mFrame.height() / scale), src.getHeight() - y);
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(src, x, y, width, height);
	}
}
