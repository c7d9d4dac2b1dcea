/*
 * Lays the device modes out in horizontal pages of four equal-width slots. Views for real modes
 * are kept in mItemViews while their page exists. A click asks the listener whether the mode may
 * be selected. If the listener accepts, selectMode rewrites ControlType on every mode and pushes
 * it to the live views, and pages built later take the same state from the data.
 */
package com.galdarix.oven.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdarix.oven.domain.view.DeviceModeItem;
import com.galdarix.oven.widget.device.DeviceModeItemLayout;
import com.galdarix.oven.widget.device.IDeviceController;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作模式滑动列表：每页一行 PAGE_SIZE 个模式，最后一页空位补 null（占位但不显示）
 */
public class DeviceModePagerAdapter extends PagerAdapter {
	private static final int PAGE_SIZE = 4;

	private Context mContext;
	private List<DeviceModeItem> mDataList;
	private List<DeviceModeItemLayout> mItemViews = new ArrayList<DeviceModeItemLayout>();
	private OnModeSelectListener mSelectListener;

	public DeviceModePagerAdapter(Context context, List<DeviceModeItem> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	public void setOnModeSelectListener(OnModeSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	public int getCount() {
		// This is ceiling division. For example, 9 modes give (9+3)/4 = 3 pages, 8 give 2 and 0
		// give 0.
		return mDataList == null ? 0 : (mDataList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key object returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(mContext);
		page.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < PAGE_SIZE; i++) {
			// For example, page 2 with 9 modes covers indexes 8 to 11. Only index 8 is a real
			// mode; slots 9 to 11 get null.
			int index = position * PAGE_SIZE + i;
			DeviceModeItem item = index < mDataList.size() ? mDataList.get(index) : null;
			DeviceModeItemLayout itemView = new DeviceModeItemLayout(mContext);
			// 初始状态取 item.ControlType
			itemView.initialize(item);
			// Only real modes become clickable and are tracked for selection updates.
			if (item != null) {
				itemView.setOnClickListener(new ModeClick(itemView));
				mItemViews.add(itemView);
			}
			// Width 0 with weight 1 splits the page into four equal slots, null slots included, so
			// the modes on a short last page keep the same width.
			page.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		LinearLayout page = (LinearLayout) object;
		for (int i = 0; i < page.getChildCount(); i++) {
			// Each child is dropped from tracking; removing a placeholder that was never added
			// does nothing.
			mItemViews.remove(page.getChildAt(i));
		}
		container.removeView(page);
	}

	/**
	 * 选中的模式标为 SELECTED，其余为 ENABLE；数据也一并更新，页面重建后保持选中
	 */
	private void selectMode(DeviceModeItem mode) {
		for (DeviceModeItem item : mDataList) {
			if (item != null) {
				// The comparison is by identity, so only the exact clicked object becomes
				// selected.
				item.ControlType = item == mode ? IDeviceController.DEVICE_CONTROL_TYPE_SELECTED
						: IDeviceController.DEVICE_CONTROL_TYPE_ENABLE;
			}
		}
		for (DeviceModeItemLayout itemView : mItemViews) {
			// Each live view re-reads the state just written to its own data.
			itemView.setControlType(itemView.getModeData().ControlType);
		}
	}

	class ModeClick implements View.OnClickListener {
		private DeviceModeItemLayout mItemView;

		ModeClick(DeviceModeItemLayout itemView) {
			mItemView = itemView;
		}

		@Override
		public void onClick(View v) {
			DeviceModeItem mode = mItemView.getModeData();
			// The listener returns false to refuse a mode. Without a listener, clicks change
			// nothing.
			if (mSelectListener != null && mSelectListener.onModeSelect(mode)) {
				selectMode(mode);
			}
		}
	}

	public interface OnModeSelectListener {
		boolean onModeSelect(DeviceModeItem item);
	}
}
