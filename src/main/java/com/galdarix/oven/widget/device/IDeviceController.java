/*
 * A shared three-state contract: the state codes 0, 1 and 2, the colour resource id for each
 * state, and the setter and getter each implementer provides.
 */
package com.galdarix.oven.widget.device;

import com.galdarix.uhome.oven.R;

public interface IDeviceController {

	int DEVICE_CONTROL_TYPE_DISABLE = 0;
	int DEVICE_CONTROL_TYPE_ENABLE = 1;
	int DEVICE_CONTROL_TYPE_SELECTED = 2;

	int type_disable_color = R.color.device_control_grey_disable;
	int type_enable_color = R.color.white;
	int type_selected_color = R.color.app_them_yellow;

	public void setControlType(int type);

	public int getControlType();
}
