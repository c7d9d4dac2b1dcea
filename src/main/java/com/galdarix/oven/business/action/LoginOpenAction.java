/*
 * Starts the login screen from any kind of context.
 */
package com.galdarix.oven.business.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdarix.oven.ui.account.LoginActivity;

/**
 * 打开登录界面
 */
public class LoginOpenAction {

	/**
	 * @param context 启动登录界面的 context
	 * @param args    附加参数（暂无）
	 */
	public void open(Context context, Object args) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The flag is added only for non-Activity contexts; Android rejects starting an activity
		// from them without it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
