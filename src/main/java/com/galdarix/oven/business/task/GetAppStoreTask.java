/*
 * Fetches a String from the settings server off the UI thread and passes it to the callback. No
 * login is required.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.SettingServerAPI;

public class GetAppStoreTask extends BaseAsyncTask<Void, Void, String>{

	public GetAppStoreTask(Context context, PostExecuting<String> executing) {
		super(context, executing);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return new SettingServerAPI().getAppStore();
	}

	
}
