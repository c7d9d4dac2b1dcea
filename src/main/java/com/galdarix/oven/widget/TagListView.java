/*
 * Lays out tag views in rows, wrapping to a new row when the next tag won't fit. setTags replaces
 * all child views with one per Tag and wires clicks that toggle the Tag and its view before
 * telling the listener. onMeasure and onLayout walk the children with the same wrapping rule, so
 * the layout matches the measured height.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.oven.R;

import java.util.List;

/**
 * 标签流式布局：一行放不下时换行。点击标签先切换它的选中状态，再通知 OnTagClickListener
 */
public class TagListView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	private OnTagClickListener mOnTagClickListener;
	private int mSpacing;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Used as the gap between tags in a row, the gap between rows, and the tags' top and
		// bottom padding.
		mSpacing = (int) getResources().getDimension(R.dimen.tag_padding);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setTags(List<Tag> tags) {
		setTags(tags, true);
	}

	/**
	 * @param checkEnable 点击时是否切换标签的选中状态
	 */
	public void setTags(List<Tag> tags, boolean checkEnable) {
		// Old tag views are dropped, so each call shows only the given list.
		removeAllViews();
		int padding = (int) getResources().getDimension(R.dimen.home_tag_padding);
		for (final Tag tag : tags) {
			final TagView tagView = new TagView(getContext());
			tagView.setText(tag.getTitle());
			tagView.setTextColor(Color.WHITE);
			tagView.setPadding(padding, mSpacing, padding, mSpacing);
			tagView.setChecked(tag.isChecked());
			// 已选中的标签显示为选中样式
			tagView.setBackgroundResource(tag.isChecked() ? R.drawable.tag_pressed : R.drawable.tag_normal);
			if (checkEnable) {
				tagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The Tag object itself is changed, so the caller's list keeps the new
						// state.
						tag.setChecked(!tag.isChecked());
						tagView.setChecked(tag.isChecked());
						if (mOnTagClickListener != null) {
							mOnTagClickListener.onTagClick(tagView, tag);
						}
					}
				});
			}
			addView(tagView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each tag may be at most the inner width, and its height is free.
			measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// A tag never wraps when it is first in its row. Example: inner width 300, spacing 10
			// and three 120 px tags take x through 0 and 130; then 260 + 120 > 300 wraps the third
			// tag.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		// The width always takes the spec size. The height is the rows plus the gaps between them
		// plus the padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the measured sizes from onMeasure; the same width and rule give the same row
		// breaks.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			if (x > 0 && x + width > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + width,
					getPaddingTop() + y + height);
			x += width + mSpacing;
			lineHeight = Math.max(lineHeight, height);
		}
	}
}
