/*
 * Base class for list adapters. The row count and the items come from the supplied list. getView
 * inflates the row layout and passes it, with the row's data, to the subclass's abstract getView
 * for binding.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：每次都新建一行（不复用 convertView），再交给子类绑定数据
 *
 * @param <T> 行数据类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDataList;
	private int mLayoutResId;

	public BaseListAdapter(Context context, int resId, List<T> dataList) {
		mContext = context;
		mDataList = dataList;
		mLayoutResId = resId;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so a subclass must set every view state it needs.
		// Nothing is carried over from an earlier row.
		View layout = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
		getView(layout, position, mDataList.get(position));
		return layout;
	}

	public abstract void getView(View layout, int position, T data);
}
