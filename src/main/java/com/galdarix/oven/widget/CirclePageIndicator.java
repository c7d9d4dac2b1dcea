/*
 * Draws a horizontal row of filled dots, one per page, with the dot at the selected index in its
 * own colour. setIndicator stores the index and the count. Both the measured size and the dot
 * positions come from dotsWidth(), so measuring and drawing agree.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots, one per page, the selected one in its own colour.
 */
public class CirclePageIndicator extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mNormalColor = Color.WHITE;
	private int mSelectedColor = Color.DKGRAY;
	private int mSelected = 0;
	private int mCount = 0;
	private float mRadius;
	private float mGap;

	public CirclePageIndicator(Context context) {
		super(context);
		init();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp: a 4 dp radius, with an 8 dp gap between neighbouring dots.
		mRadius = 4 * density;
		mGap = 8 * density;
	}

	public void setColor(int normalColor, int selectedColor) {
		mNormalColor = normalColor;
		mSelectedColor = selectedColor;
		invalidate();
	}

	public void setIndicator(int selected, int count) {
		mSelected = selected;
		// Only a change of count alters the wanted width, so only then is a new layout requested.
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		invalidate();
	}

	private float dotsWidth() {
		// Example: 3 dots at radius 4 and gap 8 give 3*8 + 2*8 = 40; no dots give 0.
		return mCount <= 0 ? 0 : mCount * 2 * mRadius + (mCount - 1) * mGap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(dotsWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// x is the centre of the first dot, which centres the whole row in the view. An index
		// outside 0..count-1 highlights no dot.
		float x = (getWidth() - dotsWidth()) / 2f + mRadius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
			canvas.drawCircle(x + i * (2 * mRadius + mGap), cy, mRadius, mPaint);
		}
	}
}
