/*
 * Stand-in for the vendor's analytics SDK (not available here): it only logs the events the app
 * reports. Written from the app's calls.
 */
package com.galdarix.uhome.uAnalytics;

import android.content.Context;
import android.util.Log;

public class MobEvent {

	private static final String TAG = "MobEvent";

	public static void onUserLogin(Context context, String userId) {
		Log.d(TAG, "login " + userId);
	}

	public static void onUserLogout(Context context) {
		Log.d(TAG, "logout");
	}

	public static void onDeviceOnlineChangeEvent(Context context, int errorNum, String messageData) {
		Log.d(TAG, "device online change " + errorNum + " " + messageData);
	}
}
