/*
 * A CheckedTextView subclass that adds nothing but a context-only constructor.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.widget.CheckedTextView;

/**
 * TagListView 中显示一个标签的可选中文字
 */
public class TagView extends CheckedTextView {

	public TagView(Context context) {
		super(context);
	}
}
