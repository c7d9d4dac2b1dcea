package com.galdarix.oven.utils;

import android.content.Context;

/**
 * 用户设置
 */
public class PreferencesUtil {

	private static final String NAME = "user_preferences";

	public static boolean getUserActivated(Context context, int userId) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("activated_" + userId, false);
	}

	public static void setUserActivated(Context context, int userId, boolean activated) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("activated_" + userId, activated)
				.commit();
	}
}
