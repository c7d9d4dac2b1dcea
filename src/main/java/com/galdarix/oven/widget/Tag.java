/*
 * Plain data for one tag: an id, a title shown as its text, and a checked state that TagListView
 * reads when it builds views and flips on click.
 */
package com.galdarix.oven.widget;

/**
 * TagListView 中的一个标签
 */
public class Tag {

	private int id;
	private String title;
	public boolean isChecked;

	public Tag() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}
}
