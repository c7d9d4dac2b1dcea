/*
 * Application subclass that publishes itself as a static instance and logs tracking events.
 */
package com.galdarix.oven;

import android.app.Application;
import android.util.Log;

/**
 * 应用程序入口
 */
public class OwenApplication extends Application {

	private static OwenApplication instance;

	public static OwenApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this line runs, getInstance() returns null.
		instance = this;
	}

	/**
	 * 统计事件
	 */
	public void sendTrackEvent(String category, String action, String label) {
		// This only writes to logcat, as "category/action/label"; a null argument appears as
		// "null".
		Log.d("TrackEvent", category + "/" + action + "/" + label);
	}
}
