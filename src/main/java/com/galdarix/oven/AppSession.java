/*
 * Keeps a process-wide list of open activities so that exit() can finish all of them. BaseActivity
 * adds each activity in onCreate and removes it in onDestroy.
 */
package com.galdarix.oven;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用会话：记录打开的界面，退出时全部关闭
 */
public class AppSession {

	private static AppSession instance = new AppSession();

	private List<Activity> mActivities = new ArrayList<Activity>();

	public static AppSession getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		// The loop runs over a copy, so a removeActivity call made while activities are finishing
		// cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}
}
