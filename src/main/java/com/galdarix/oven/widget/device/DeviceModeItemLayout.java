/*
 * One selectable mode tile. It inflates a layout holding a DeviceControlTextView and a line view,
 * fills them from a DeviceModeItem (icon, name, control type), and keeps that item for
 * getModeData. Each state change goes to the text view, which tints itself, and also sets the line
 * colour and the tile background.
 */
package com.galdarix.oven.widget.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.oven.domain.view.DeviceModeItem;
import com.galdarix.uhome.oven.R;

public class DeviceModeItemLayout extends LinearLayout implements IDeviceController {

	LinearLayout mLayout;
	DeviceControlTextView mModeText;
	View mLine;
	DeviceModeItem mModeData;
	int controlType = DEVICE_CONTROL_TYPE_DISABLE;

	public DeviceModeItemLayout(Context context) {
		super(context);
		getViews();
	}

	public DeviceModeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViews();
	}

	public DeviceModeItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		getViews();
	}

	/**
	 * The casts require device_detail_mode_text in the inflated layout to be a
	 * DeviceControlTextView and device_detail_mode_layout to be a LinearLayout; otherwise
	 * construction throws ClassCastException.
	 */
	private void getViews() {
		inflate(getContext(), R.layout.widget_device_mode_item, this);

		mLayout = (LinearLayout) findViewById(R.id.device_detail_mode_layout);

		mModeText = (DeviceControlTextView) mLayout.findViewById(R.id.device_detail_mode_text);
		mLine = mLayout.findViewById(R.id.device_detail_mode_line);
	}

	/**
	 * Null data hides the tile with INVISIBLE, so it still takes up its space, and leaves the
	 * previous mModeData and state unchanged.
	 */
	public void initialize(DeviceModeItem data) {
		if (data == null) {
			mLayout.setVisibility(View.INVISIBLE);
		} else {
			mModeData = data;
			mLayout.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(data.Icon);
			// The icon goes on top and is set before setControlType, because the text view tints
			// only the drawables it already holds.
			mModeText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			mModeText.setText(data.Name);

			setControlType(data.ControlType);
		}
	}

	@Override
	public void setControlType(int type) {
		// The text view is passed the raw type, and both normalise it the same way, so the two
		// stored states always match.
		if (type == DEVICE_CONTROL_TYPE_SELECTED) {
			controlType = DEVICE_CONTROL_TYPE_SELECTED;
			mModeText.setControlType(type);
			mLine.setBackgroundColor(getResources().getColor(R.color.app_them_yellow));
			mLayout.setBackgroundResource(R.drawable.device_mode_layout_selected);
		} else if (type == DEVICE_CONTROL_TYPE_ENABLE) {
			controlType = DEVICE_CONTROL_TYPE_ENABLE;
			mModeText.setControlType(type);
			mLine.setBackgroundColor(getResources().getColor(R.color.white));
			mLayout.setBackgroundResource(R.drawable.device_mode_layout);
		} else {
			controlType = DEVICE_CONTROL_TYPE_DISABLE;
			mModeText.setControlType(type);
			mLine.setBackgroundColor(getResources().getColor(R.color.device_control_grey_disable));
			mLayout.setBackgroundResource(R.drawable.device_mode_layout);
		}
	}

	@Override
	public int getControlType() {
		return controlType;
	}

	public DeviceModeItem getModeData() {
		return mModeData;
	}
}
