/*
 * A TextView form of the three-state control. setControlType turns any unknown type into disabled,
 * stores it, and recolours the text and any compound drawables with the colour resource for that
 * state.
 */
package com.galdarix.oven.widget.device;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeviceControlTextView extends TextView implements IDeviceController {
	private int controlType = DEVICE_CONTROL_TYPE_DISABLE;

	public DeviceControlTextView(Context context) {
		super(context);
	}

	public DeviceControlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceControlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setControlType(int type) {
		// Because of the final else, values such as -1 or 5 are stored as
		// DEVICE_CONTROL_TYPE_DISABLE.
		if (type == DEVICE_CONTROL_TYPE_SELECTED) {
			controlType = DEVICE_CONTROL_TYPE_SELECTED;
			updateColor(type_selected_color);
		} else if (type == DEVICE_CONTROL_TYPE_ENABLE) {
			controlType = DEVICE_CONTROL_TYPE_ENABLE;
			updateColor(type_enable_color);
		} else {
			controlType = DEVICE_CONTROL_TYPE_DISABLE;
			updateColor(type_disable_color);
		}
	}

	@Override
	public int getControlType() {
		return controlType;
	}

	/**
	 * Only drawables attached before this call are tinted, so set compound drawables first and
	 * then set the state.
	 */
	private void updateColor(int colorId) {
		this.setTextColor(getContext().getResources().getColor(colorId));

		Drawable[] drawableArray = this.getCompoundDrawables();
		if (drawableArray != null) {
			for (int i = 0; i < drawableArray.length; i++) {
				Drawable drawable = drawableArray[i];

				if (drawable != null) {
					drawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(colorId), PorterDuff.Mode.MULTIPLY));
				}
			}
		}
	}
}
