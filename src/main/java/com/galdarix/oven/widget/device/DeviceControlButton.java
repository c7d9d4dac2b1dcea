/*
 * A button that shows one of three control states by setting its text colour, tinting its compound
 * drawables and swapping its background drawable. Any type other than selected or enable is stored
 * and drawn as disabled, so getControlType only ever returns 0, 1 or 2.
 */
package com.galdarix.oven.widget.device;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.galdarix.uhome.oven.R;

public class DeviceControlButton extends Button implements IDeviceController {
	int controlType = DEVICE_CONTROL_TYPE_DISABLE;

	public DeviceControlButton(Context context) {
		super(context);
	}

	public DeviceControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceControlButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * All three branches store the normalised state, recolour, and set a matching background. The
	 * background is replaced on every call, so a background set in XML is lost on the first call.
	 */
	@Override
	public void setControlType(int type) {
		if (type == DEVICE_CONTROL_TYPE_SELECTED) {
			controlType = DEVICE_CONTROL_TYPE_SELECTED;
			updateColor(type_selected_color);
			setBackgroundResource(R.drawable.button_device_start_selected_bg);
		} else if (type == DEVICE_CONTROL_TYPE_ENABLE) {
			controlType = DEVICE_CONTROL_TYPE_ENABLE;
			updateColor(type_enable_color);
			setBackgroundResource(R.drawable.button_device_start_enable_bg);
		} else {
			controlType = DEVICE_CONTROL_TYPE_DISABLE;
			updateColor(type_disable_color);
			setBackgroundResource(R.drawable.button_device_start_disable_bg);
		}
	}

	@Override
	public int getControlType() {
		return controlType;
	}

	/**
	 * colorId is a colour resource id and is resolved through Resources on each call. MULTIPLY
	 * multiplies each drawable's pixels by the colour, so white icons take on the state colour.
	 * Only drawables already attached at call time are tinted.
	 */
	private void updateColor(int colorId) {
		this.setTextColor(getContext().getResources().getColor(colorId));

		Drawable[] drawableArray = this.getCompoundDrawables();
		if (drawableArray != null) {
			for (int i = 0; i < drawableArray.length; i++) {
				Drawable drawable = drawableArray[i];
				if (drawable != null)
					drawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(colorId), PorterDuff.Mode.MULTIPLY));
			}
		}
	}

}
