/*
 * Lists DeviceNotification items, filling each row with the item's name and its creation time as
 * formatted by MyUtil.getStandardDate, while the middle text view stays hidden.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.oven.domain.view.DeviceNotification;
import com.galdarix.oven.utils.MyUtil;
import com.galdarix.uhome.oven.R;

import java.util.List;

public class DeviceNotifitionAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<DeviceNotification> mDataList;
	protected View mLayout;
	private int mLayoutResId;

	public DeviceNotifitionAdapter(Context context, int resId, List<DeviceNotification> dataList) {
		mContext = context;
		mDataList = dataList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutResId = resId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts whenever an earlier item leaves the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vHolder = new ViewHolder();
		// convertView is ignored and a new row is inflated on every call; inflating with a null
		// parent means the root's XML layout params are not applied.
		View view = mInflater.inflate(mLayoutResId, null);
		final DeviceNotification data = mDataList.get(position);
		
		vHolder.t1 = (TextView) view.findViewById(R.id.t1);
		vHolder.t2 = (TextView) view.findViewById(R.id.t2);
		vHolder.t3 = (TextView) view.findViewById(R.id.t3);
		vHolder.t1.setText(data.Name);
		vHolder.t3.setText(MyUtil.getStandardDate(data.CreateTime));
		vHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.update);
		// t2 is never filled and is hidden on every row.
		vHolder.t2.setVisibility(View.GONE);
		return view;
	}

	class ViewHolder {
		TextView t1, t2, t3;
		RelativeLayout relativeLayout;

	}
}
