/*
 * A container that pushes one control state down to its direct children. A DeviceControlTextView
 * child applies the state itself. Any other TextView gets its text and compound drawables
 * recoloured, and an ImageView gets its image tinted. Grandchildren and children of other types
 * are left unchanged.
 */
package com.galdarix.oven.widget.device;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DeviceControlLayout extends RelativeLayout implements IDeviceController {
	private int controlType = DEVICE_CONTROL_TYPE_DISABLE;

	public DeviceControlLayout(Context context) {
		super(context);
	}

	public DeviceControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setControlType(int type) {
		// Unlike the other controllers, the type is stored as given: after setControlType(7),
		// getControlType returns 7 while the children are drawn as disabled.
		controlType = type;

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);

			if (childView != null) {
				// DeviceControlTextView is itself a TextView, so it must be tested first.
				// Otherwise it would only be recoloured, and its own stored state would not
				// change.
				if (childView instanceof DeviceControlTextView) {
					((DeviceControlTextView) childView).setControlType(type);
				} else if (childView instanceof TextView) {
					if (type == DEVICE_CONTROL_TYPE_SELECTED) {
						updateTextViewColor((TextView) childView, type_selected_color);
					} else if (type == DEVICE_CONTROL_TYPE_ENABLE) {
						updateTextViewColor((TextView) childView, type_enable_color);
					} else {
						updateTextViewColor((TextView) childView, type_disable_color);
					}
				} else if (childView instanceof ImageView) {
					if (type == DEVICE_CONTROL_TYPE_SELECTED) {
						updateImageViewColor((ImageView) childView, type_selected_color);
					} else if (type == DEVICE_CONTROL_TYPE_ENABLE) {
						updateImageViewColor((ImageView) childView, type_enable_color);
					} else {
						updateImageViewColor((ImageView) childView, type_disable_color);
					}
				}
			}
		}
	}

	@Override
	public int getControlType() {
		return controlType;
	}

	/**
	 * Tints the ImageView's current drawable with a MULTIPLY filter. A drawable set on the view
	 * later does not carry this filter.
	 */
	private void updateImageViewColor(ImageView imageView, int colorId) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null)
				drawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(colorId), PorterDuff.Mode.MULTIPLY));
		}
	}

	/**
	 * Does the same recolouring as DeviceControlTextView.updateColor, for plain TextViews: the
	 * text colour plus a MULTIPLY filter on every non-null compound drawable.
	 */
	private void updateTextViewColor(TextView textView, int colorId) {
		if (textView != null) {
			textView.setTextColor(getContext().getResources().getColor(colorId));

			Drawable[] drawableArray = textView.getCompoundDrawables();
			if (drawableArray != null) {
				for (int i = 0; i < drawableArray.length; i++) {
					Drawable drawable = drawableArray[i];
					if (drawable != null)
						drawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(colorId), PorterDuff.Mode.MULTIPLY));
				}
			}
		}
	}
}
