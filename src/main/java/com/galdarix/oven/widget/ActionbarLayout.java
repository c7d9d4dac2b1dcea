package com.galdarix.oven.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.oven.R;

/**
 * 标题栏：左侧图标、标题、右侧按钮（依次添加）
 */
public class ActionbarLayout extends RelativeLayout {

	private ImageView mLeftImg;
	private TextView mTitleText;
	private LinearLayout mRightLayout;

	public ActionbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_actionbar, this);
		mLeftImg = (ImageView) findViewById(R.id.widget_actionbar_left);
		mTitleText = (TextView) findViewById(R.id.widget_actionbar_title);
		mRightLayout = (LinearLayout) findViewById(R.id.widget_actionbar_right);
	}

	public void initiWithTitle(String title, int leftIconRes, View.OnClickListener onLeft) {
		mTitleText.setText(title);
		mLeftImg.setImageResource(leftIconRes);
		mLeftImg.setOnClickListener(onLeft);
	}

	public void updateTitle(String title) {
		mTitleText.setText(title);
	}

	public void updateLeft(int leftIconRes) {
		mLeftImg.setImageResource(leftIconRes);
	}

	/**
	 * 在右侧追加一个图标按钮
	 */
	public void addRightAction(int iconRes, View.OnClickListener listener) {
		ImageView action = (ImageView) LayoutInflater.from(getContext())
				.inflate(R.layout.widget_actionbar_icon, mRightLayout, false);
		action.setImageResource(iconRes);
		action.setOnClickListener(listener);
		mRightLayout.addView(action);
	}

	/**
	 * 在右侧追加一个文字按钮，colorRes 为颜色资源
	 */
	public void addRightAction(String text, int colorRes, View.OnClickListener listener) {
		TextView action = (TextView) LayoutInflater.from(getContext())
				.inflate(R.layout.widget_actionbar_text, mRightLayout, false);
		action.setText(text);
		action.setTextColor(getResources().getColor(colorRes));
		action.setOnClickListener(listener);
		mRightLayout.addView(action);
	}

	public void removeRrightActionLayout() {
		mRightLayout.removeAllViews();
	}
}
