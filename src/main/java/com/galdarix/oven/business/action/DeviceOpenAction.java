/*
 * Starts the device list screen from any kind of context.
 */
package com.galdarix.oven.business.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdarix.oven.ui.device.DeviceListActivity;

/**
 * 打开设备列表界面，由用户选择要使用的烤箱
 */
public class DeviceOpenAction {

	/**
	 * @param context 启动设备列表的 context
	 * @param args    附加参数（暂无）
	 */
	public void open(Context context, Object args) {
		Intent intent = new Intent(context, DeviceListActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
