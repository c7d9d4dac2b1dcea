/*
 * Two-tab switch bar with a left and a right side, each with a text and an underline. initialize
 * must be called after construction, because it sets the texts, the starting side, the middle
 * divider and the click handlers. A click on the side not yet selected moves the underline, runs
 * that side's callback and then records the new side. A click on the side already selected does
 * nothing.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.oven.R;

public class SwitchbarLayout extends LinearLayout {
    RelativeLayout mLeftLayout;
    RelativeLayout mRightLayout;
    TextView mLeftText;
    TextView mRightText;
    View mLeftTextLine;
    View mRightTextLine;
    View mMidLine;
    View.OnClickListener mLeftClick;
    View.OnClickListener mRightClick;
    /**
     * Tracks the selected side for isLeft and for the click handlers. selectLeft and selectRight
     * change only the underlines and leave this flag unchanged.
     */
    boolean isLeftSelected = true;

    public SwitchbarLayout(Context context) {
        super(context);
        getViews();
    }

    public SwitchbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViews();
    }

    public SwitchbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getViews();
    }

    public boolean isLeft() {
        return isLeftSelected;
    }

    private void getViews() {
        inflate(getContext(), R.layout.widget_switcher_bar, this);
        mLeftLayout = (RelativeLayout) findViewById(R.id.widget_switchbar_left_layout);
        mRightLayout = (RelativeLayout) findViewById(R.id.widget_switchbar_right_layout);
        mMidLine = findViewById(R.id.widget_switchbar_midline);
        mLeftText = (TextView) findViewById(R.id.widget_switchbar_left_text);
        mRightText = (TextView) findViewById(R.id.widget_switchbar_right_text);
        mLeftTextLine = findViewById(R.id.widget_switchbar_left_line);
        mRightTextLine = findViewById(R.id.widget_switchbar_right_line);
    }

    public void selectLeft() {
        // Null checks let a layout without underline views still work.
        if (mLeftTextLine != null) {
            mLeftTextLine.setVisibility(View.VISIBLE);
        }
        if (mRightTextLine != null) {
            mRightTextLine.setVisibility(View.GONE);
        }
    }

    public void selectRight() {
        if (mLeftTextLine != null) {
            mLeftTextLine.setVisibility(View.GONE);
        }
        if (mRightTextLine != null) {
            mRightTextLine.setVisibility(View.VISIBLE);
        }
    }

    public void initialize(String leftText, String rightText,
            View.OnClickListener leftClick, View.OnClickListener rightClick,
            boolean leftSelected, boolean showMidLine) {
        mLeftClick = leftClick;
        mRightClick = rightClick;
        this.isLeftSelected = leftSelected;
        mLeftText.setText(leftText);
        mRightText.setText(rightText);
        if (isLeftSelected) {
            selectLeft();
        } else {
            selectRight();
        }
        if (showMidLine) {
            mMidLine.setVisibility(View.VISIBLE);
        } else {
            mMidLine.setVisibility(View.GONE);
        }

        mLeftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before isLeftSelected is updated, so isLeft() called inside
                // the left callback still returns false.
                if (!isLeftSelected) {
                    selectLeft();
                    if (mLeftClick != null) {
                        mLeftClick.onClick(v);
                    }
                    isLeftSelected = true;
                }
            }
        });
        mRightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, with the left side selected, a right click hides the left
                // underline, shows the right one, calls rightClick and then sets the flag to
                // false. A second right click does nothing.
                if (isLeftSelected) {
                    selectRight();
                    if (mRightClick != null) {
                        mRightClick.onClick(v);
                    }
                    isLeftSelected = false;
                }
            }
        });
    }
}
