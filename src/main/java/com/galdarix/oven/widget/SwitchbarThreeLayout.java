/*
 * A three-segment tab bar that inflates its own layout and finds three clickable segments, each
 * with a label and an underline view, plus two divider lines. Nothing responds to clicks until
 * initialize has been called; it sets the labels, the listeners, the starting underline and the
 * divider visibility, and then attaches the click handlers. selectedType is shared between
 * initialize and the three handlers. A click on a segment that is not the current one moves the
 * underline, calls that segment's listener and records the new selection, while a click on the
 * current segment does nothing.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.oven.R;

public class SwitchbarThreeLayout extends LinearLayout {
	View.OnClickListener mLeftClick;
	View.OnClickListener mRightClick;
	View.OnClickListener mMidClick;

	RelativeLayout mLeftLayout;
	RelativeLayout mMidLayout;
	RelativeLayout mRightLayout;

	View mLeftSplitLine;
	View mRightSplitLine;

	TextView mLeftText;
	TextView mMidText;
	TextView mRightText;

	View mLeftTextLine;
	View mMidTextLine;
	View mRightTextLine;

	public static final int SELECT_LEFT = 0;
	public static final int SELECT_MID = 1;
	public static final int SELECT_RIGHT = 2;
	/**
	 * Read by each click handler to ignore repeat clicks. initialize stores defaultSelect
	 * unchecked, so a value such as 5 draws the left underline but leaves selectedType at 5, and a
	 * click on the left segment then still fires its listener.
	 */
	int selectedType = 0;

	public SwitchbarThreeLayout(Context context) {
		super(context);

		getViews();

	}

	public SwitchbarThreeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		getViews();
	}

	public SwitchbarThreeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		getViews();
	}

	/**
	 * Passing this as the root attaches the inflated views as children, which is why the plain
	 * findViewById calls below find them. Every constructor runs this.
	 */
	private void getViews() {
		inflate(getContext(), R.layout.widget_switcher_bar_three, this);

		mLeftLayout = (RelativeLayout) findViewById(R.id.widget_switchbar_left_layout);
		mMidLayout = (RelativeLayout) findViewById(R.id.widget_switchbar_mid_layout);
		mRightLayout = (RelativeLayout) findViewById(R.id.widget_switchbar_right_layout);

		mLeftSplitLine = findViewById(R.id.widget_switchbar_split_leftline);
		mRightSplitLine = findViewById(R.id.widget_switchbar_split_rightline);

		mLeftText = (TextView) findViewById(R.id.widget_switchbar_left_text);
		mMidText = (TextView) findViewById(R.id.widget_switchbar_mid_text);
		mRightText = (TextView) findViewById(R.id.widget_switchbar_right_text);

		mLeftTextLine = findViewById(R.id.widget_switchbar_left_line);
		mMidTextLine = findViewById(R.id.widget_switchbar_mid_line);
		mRightTextLine = findViewById(R.id.widget_switchbar_right_line);

	}

	/**
	 * Each underline is null-checked, so a layout without some of those ids still works; the
	 * divider and text views in initialize are not checked this way.
	 */
	private void selectLeft() {
		if (mLeftTextLine != null)
			mLeftTextLine.setVisibility(View.VISIBLE);
		if (mMidTextLine != null)
			mMidTextLine.setVisibility(View.GONE);
		if (mRightTextLine != null)
			mRightTextLine.setVisibility(View.GONE);
	}

	private void selectMid() {
		if (mLeftTextLine != null)
			mLeftTextLine.setVisibility(View.GONE);
		if (mMidTextLine != null)
			mMidTextLine.setVisibility(View.VISIBLE);
		if (mRightTextLine != null)
			mRightTextLine.setVisibility(View.GONE);
	}

	private void selectRight() {
		if (mLeftTextLine != null)
			mLeftTextLine.setVisibility(View.GONE);
		if (mMidTextLine != null)
			mMidTextLine.setVisibility(View.GONE);
		if (mRightTextLine != null)
			mRightTextLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Any listener may be null, in which case that segment only moves the underline. Calling this
	 * again replaces the labels, the selection and all three handlers.
	 */
	public void initialize(String textLeft, String textMid, String textRight, View.OnClickListener leftClick, View.OnClickListener midClick,
			View.OnClickListener rightClick, int defaultSelect, boolean needLine) {
		mLeftClick = leftClick;
		mRightClick = rightClick;
		mMidClick = midClick;
		selectedType = defaultSelect;

		mLeftText.setText(textLeft);
		mRightText.setText(textRight);
		mMidText.setText(textMid);

		switch (selectedType) {
		case SELECT_LEFT:
			selectLeft();
			break;
		case SELECT_MID:
			selectMid();
			break;
		case SELECT_RIGHT:
			selectRight();
			break;
		// Any value other than 0, 1 or 2 shows the left underline, but selectedType keeps the raw
		// value.
		default:
			selectLeft();
			break;
		}

		if (needLine) {
			mLeftSplitLine.setVisibility(View.VISIBLE);
			mRightSplitLine.setVisibility(View.VISIBLE);
		} else {
			mLeftSplitLine.setVisibility(View.GONE);
			mRightSplitLine.setVisibility(View.GONE);
		}

		mLeftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedType != SELECT_LEFT) {
					selectLeft();

					// The caller's listener runs before selectedType is updated, so inside the
					// callback selectedType still names the previously selected segment.
					if (mLeftClick != null)
						mLeftClick.onClick(v);

					selectedType = SELECT_LEFT;
				}
			}
		});

		mMidLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedType != SELECT_MID) {
					selectMid();

					if (mMidClick != null)
						mMidClick.onClick(v);

					selectedType = SELECT_MID;
				}
			}
		});

		mRightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedType != SELECT_RIGHT) {
					selectRight();

					if (mRightClick != null)
						mRightClick.onClick(v);

					selectedType = SELECT_RIGHT;
				}
			}
		});
	}

}
